/*
 * Service layer for reports (Informe) and their catalogues, requirements, people and permissions,
 * placed between callers and an InformesDAO. Most methods pass straight through to the DAO. The
 * desar* methods fill an Informe from a map of request parameters, one method per form section,
 * and turn JSON table payloads and WKT text into child objects; of these, only desar and
 * desarDadesBasiques and desarPromotorSolicitant save. Several lookups return placeholder objects
 * with id "-1" so that the converters can carry on when an id is unknown. The permission checks
 * read the user's authorities and the per-organisation or per-area grants from the DAO, return
 * normally on success and throw otherwise.
 */
package cat.creaf.sipan.informes.www.service;

import Dates.AritmeticaDates;

import Excepcions.SystemException;

import Filtres.Filtre;

import GLimAdmObjOO.Comarca;
import GLimAdmObjOO.Municipi;
import GLimAdmObjOO.Provincia;

import MENPsObj.ENP;

import MInfReq.Informes.Obj.AcondicionamentPista;
import MInfReq.Informes.Obj.Acord;
import MInfReq.Informes.Obj.AmbitInforme;
import MInfReq.Informes.Obj.Atorgament;
import MInfReq.Informes.Obj.Finca;
import MInfReq.Informes.Obj.Forest;
import MInfReq.Informes.Obj.GrupPasTramitacio;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.InformeForestal;
import MInfReq.Informes.Obj.InformeForestalAMNGIR;
import MInfReq.Informes.Obj.NomPasTramitacio;
import MInfReq.Informes.Obj.NumeroInformeIncorrecteException;
import MInfReq.Informes.Obj.PasTramitacioInformes;
import MInfReq.Informes.Obj.PermisUsuariAreaInforme;
import MInfReq.Informes.Obj.PersonaFisicaInformes;
import MInfReq.Informes.Obj.PersonaJuridicaInformes;
import MInfReq.Informes.Obj.PersonaPerOrganitzacio;
import MInfReq.Informes.Obj.Sector;
import MInfReq.Informes.Obj.Solicitud;
import MInfReq.Informes.Obj.Subvencio;
import MInfReq.Informes.Obj.Tasca;
import MInfReq.Informes.Obj.TematicaComuInforme;
import MInfReq.Informes.Obj.TematicaParticularInforme;
import MInfReq.Informes.Obj.TipusAcondicionament;
import MInfReq.Informes.Obj.TipusAcord;
import MInfReq.Informes.Obj.TipusEmisorInforme;
import MInfReq.Informes.Obj.TipusInforme;
import MInfReq.Informes.Obj.TipusPasTramitacioInforme;
import MInfReq.Informes.Obj.TipusPersona;
import MInfReq.Informes.Obj.TipusTasca;
import MInfReq.Informes.Obj.TipusViaEntrada;
import MInfReq.Informes.Obj.Vial;
import MInfReq.Requeriments.Obj.Actor;
import MInfReq.Requeriments.Obj.CloscaInforme;
import MInfReq.Requeriments.Obj.Material;
import MInfReq.Requeriments.Obj.NomTipusPasSeguiment;
import MInfReq.Requeriments.Obj.PasSeguiment;
import MInfReq.Requeriments.Obj.Requeriment;
import MInfReq.Requeriments.Obj.Resposta;
import MInfReq.Requeriments.Obj.TipusAccioEmpresa;
import MInfReq.Requeriments.Obj.TipusActor;
import MInfReq.Requeriments.Obj.TipusDecisio;
import MInfReq.Requeriments.Obj.TipusImpacte;
import MInfReq.Requeriments.Obj.TipusPasSeguiment;
import MInfReq.Requeriments.Obj.TipusRequeriment;
import MInfReq.Requeriments.Obj.TipusResolucioExpedient;
import MInfReq.Requeriments.Obj.TipusResposta;
import MInfReq.Requeriments.Obj.Tramesa;
import MInfReq.Requeriments.Obj.Trasllat;

import MMediaObj.Document;
import MMediaObj.Foto;

import MNormativaObj.Norma;
import MNormativaObj.TipusNorma;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANBasicObj.Persona;
import MSIPANBasicObj.PersonaFisica;
import MSIPANBasicObj.PersonaJuridica;
import MSIPANBasicObj.TipusOrganisme;

import MSIPANGeneral.AreaOrganitzacio;
import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.SIPANService;
import MSIPANGeneral.Tecnic;

import MSeguretatExcepcions.FaltenPermisosException;

import MSeguretatObj.Usuari;

import MTaxons.Model.Taxon;

import cat.creaf.mseguretat_www.SeguretatServei;
import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.LiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoliLiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoliPoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoliPuntWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;
import cat.creaf.sipan.MGeometriaWrapper.util.TransformadorCartografia;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.dao.InformesDAO;
import cat.creaf.sipan.informes.service.IInformesService;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acegisecurity.AccessDeniedException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Concrete subclass of SIPANService. The converters below call getMunicipi, getComarca,
 * getProvincia, getPersonesFisiques and getPersonesJuridiques, which are not declared here and so
 * come from the base class.
 */
public class InformesService extends SIPANService implements IInformesService {

  /**
   * Typed DAO used by every delegating method. It stays null until setInformesDAO runs, so any
   * call made earlier fails with a NullPointerException.
   */
  private InformesDAO dao;

  /**
   * Keeps the typed reference for the informes-specific queries and also hands the same object to
   * the base class through setDAO. Both assignments are needed: the inherited lookups go through
   * the base class, and the methods here go through this field.
   */
  public void setInformesDAO(InformesDAO dao) {
    this.dao = dao;
    this.setDAO(dao);
  }

  public List<AcondicionamentPista> getAcondicionamentsPistes() {
    return dao.getAcondicionamentsPistes();
  }

  public List<Acord> getAcords() {
    return dao.getAcords();
  }

  public List<AreaOrganitzacio> getAreesOrganitzacions() {
    return dao.getAreesOrganitzacions();
  }

  public List<Atorgament> getAtorgaments() {
    return dao.getAtorgaments();
  }

  public List<Document> getDocuments() {
    return dao.getDocuments();
  }

  public List<ENP> getENPs() {
    return dao.getENPs();
  }

  public List<Finca> getFinques() {
    return dao.getFinques();
  }

  public List<Finca> getFinques(Filtre filtre) {
    return dao.getFinques(filtre);
  }

  public List<Foto> getFotos() {
    return dao.getFotos();
  }

  public List<GrupPasTramitacio> getGrupsPassosTramitacions() {
    return dao.getGrupsPassosTramitacions();
  }

  /**
   * Never returns null. When the DAO finds nothing, the caller gets a fresh Informe with id "-1"
   * and estat 2, so callers can render or fill a new report without a null check.
   */
  public Informe getInforme(String idInforme) {
    Informe retVal = dao.getInforme(idInforme);
    if (retVal == null) {
      retVal = new Informe("-1");
      retVal.setEstat(2);
    }
    return retVal;
  }

  /**
   * Returns whatever the DAO gives back, null included. desarDadesBasiques relies on a null result
   * to mean that the number is still free in that organisation.
   */
  public Informe getInformePerNumeroInforme(int num, String idOrganitzacio) {
    return dao.getInformePerNumeroInforme(num, idOrganitzacio);
  }

  public List<Informe> getInformes() {
    return dao.getInformes();
  }

  public List<InformeForestal> getInformesForestals() {
    return dao.getInformesForestals();
  }

  public List<NomPasTramitacio> getNomsPassosTramitacions() {
    return dao.getNomsPassosTramitacions();
  }

  public List<PasTramitacioInformes> getPassosTramitacions() {
    return dao.getPassosTramitacions();
  }

  public List<PersonaFisicaInformes> getPersonesFisiquesInformes() {
    return dao.getPersonesFisiquesInformes();
  }

  public List<PersonaJuridicaInformes> getPersonesJuridiquesInformes() {
    return dao.getPersonesJuridiquesInformes();
  }

  public List<PersonaFisica> getPersonesFisiquesPerOrganitzacio(String idOrg) {
    return dao.getPersonesFisiquesPerOrganitzacio(idOrg);
  }

  public List<PersonaJuridica> getPersonesJuridiquesPerOrganitzacio(String idOrg) {
    return dao.getPersonesJuridiquesPerOrganitzacio(idOrg);
  }

  public Persona getPersona(String id) {
    return dao.getPersona(id);
  }

  public List<Sector> getSectors() {
    return dao.getSectors();
  }

  public List<PermisUsuariOrganitzacioAuthority> getPermisosUsuarisOrganitzacio(Filtre filtre) {
    return dao.getPermisosUsuarisOrganitzacio(filtre);
  }

  public List<PermisUsuariAreaInforme> getPermisosUsuarisArea(Filtre filtre) {
    return dao.getPermisosUsuarisArea(filtre);
  }

  public List<Solicitud> getSolicituds() {
    return dao.getSolicituds();
  }

  public List<Subvencio> getSubvencions() {
    return dao.getSubvencions();
  }

  public List<Tasca> getTasques() {
    return dao.getTasques();
  }

  public TematicaComuInforme getTematicaComuInforme(String id) {
    return dao.getTematicaComuInforme(id);
  }

  /**
   * New objects get the id "-1". comprovarPermisosEdicioInforme reads this same marker as meaning
   * "not yet stored".
   */
  public TematicaParticularInforme createTematicaParticular() {
    TematicaParticularInforme element = new TematicaParticularInforme();
    element.setIdString("-1");
    return element;
  }

  /**
   * Every desar* wrapper in this class follows this pattern: it logs the exception at SEVERE and
   * rethrows it unchanged, so the caller still sees the original failure.
   */
  public void desarTematicaParticularInforme(TematicaParticularInforme element) throws Exception {
    try {
      dao.save(element);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public TematicaParticularInforme getTematicaParticularInforme(String id) {
    return dao.getTematicaParticularInforme(id);
  }

  public List<TematicaComuInforme> getTematiquesComunesInformes() {
    return dao.getTematiquesComunesInformes();
  }

  public List<TematicaParticularInforme> getTematiquesParticularsInformes() {
    return dao.getTematiquesParticularsInformes();
  }

  public List<TematicaParticularInforme> getTematiquesParticularsInformes(Filtre filtre) {
    return dao.getTematiquesParticularsInformes(filtre);
  }

  public int countTematiquesParticularsInformes(Filtre filtre) {
    return dao.countTematiquesParticularsInformes(filtre);
  }

  /**
   * Falls back to a new placeholder only when the id is "-1" (case is ignored, though digits have
   * none). Any other unknown id returns null. The id must not be null when the DAO finds nothing,
   * because equalsIgnoreCase is called on it.
   */
  public TipusAcondicionament getTipusAcondicionament(String id) {
    TipusAcondicionament t = dao.getTipusAcondicionament(id);
    if (t == null) {
      if (id.equalsIgnoreCase("-1")) {
        t = new TipusAcondicionament("-1");
      }
    }
    return t;
  }

  public List<TipusAcondicionament> getTipusAcondicionaments() {
    return dao.getTipusAcondicionaments();
  }

  /**
   * Unsaved instance marked with id "-1", ready for the caller to fill and pass to
   * desarTipusAcord.
   */
  public TipusAcord createTipusAcord() {
    TipusAcord element = new TipusAcord();
    element.setIdString("-1");
    return element;
  }

  public void desarTipusAcord(TipusAcord element) throws Exception {
    try {
      dao.save(element);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public TipusAcord getTipusAcord(String idTipusAcord) {
    return dao.getTipusAcord(idTipusAcord);
  }

  public List<TipusAcord> getTipusAcords() {
    return dao.getTipusAcords();
  }

  public List<TipusAcord> getTipusAcords(Filtre filtre) {
    return dao.getTipusAcords(filtre);
  }

  /**
   * Same "-1" marker as the other create* methods.
   */
  public TipusEmisorInforme createTipusEmisorInforme() {
    TipusEmisorInforme element = new TipusEmisorInforme();
    element.setIdString("-1");
    return element;
  }

  public void desarTipusEmisorInforme(TipusEmisorInforme element) throws Exception {
    try {
      dao.save(element);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public TipusEmisorInforme getTipusEmisor(String idTipusEmisor) {
    return dao.getTipusEmisor(idTipusEmisor);
  }

  public List<TipusEmisorInforme> getTipusEmisorsInformes() {
    return dao.getTipusEmisorsInformes();
  }

  /**
   * Count that pairs with the filtered list below, so that a caller can page through the same
   * Filtre.
   */
  public int countTipusEmisorsInformes(Filtre filtre) {
    return dao.countTipusEmisorsInformes(filtre);
  }

  public List<TipusEmisorInforme> getTipusEmisorsInformes(Filtre filtre) {
    return dao.getTipusEmisorsInformes(filtre);
  }

  public TipusInforme getTipusInforme(String id) {
    return dao.getTipusInforme(id);
  }

  public List<TipusInforme> getTipusInformes(String idOrganitzacio) {
    return dao.getTipusInformes(idOrganitzacio);
  }

  public List<TipusInforme> getTipusInformes() {
    return dao.getTipusInformes();
  }

  /**
   * Same "-1" marker as the other create* methods.
   */
  public TipusPasTramitacioInforme createTipusPasTramitacioInforme() {
    TipusPasTramitacioInforme element = new TipusPasTramitacioInforme();
    element.setIdString("-1");
    return element;
  }

  public void desarTipusPasTramitacioInforme(TipusPasTramitacioInforme element) throws Exception {
    try {
      dao.save(element);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public TipusPasTramitacioInforme getTipusPasTramitacioInformes(String id) {
    return dao.getTipusPasTramitacioInformes(id);
  }

  public List<TipusPasTramitacioInforme> getTipusPassosTramitacionsInformes() {
    return dao.getTipusPassosTramitacionsInformes();
  }

  public List<TipusPasTramitacioInforme> getTipusPassosTramitacionsInformes(Filtre filtre) {
    return dao.getTipusPassosTramitacionsInformes(filtre);
  }

  public int countTipusPassosTramitacionsInformes(Filtre filtre) {
    return dao.countTipusPassosTramitacionsInformes(filtre);
  }

  public List<TipusPersona> getTipusPersones() {
    return dao.getTipusPersones();
  }

  public List<TipusTasca> getTipusTasques() {
    return dao.getTipusTasques();
  }

  public List<TipusViaEntrada> getTipusViesEntrada() {
    return dao.getTipusViesEntrada();
  }

  /**
   * Same fallback rule as getTipusAcondicionament. desarDadesBasiques relies on it: a via-entrada
   * id of "-1" gives a placeholder, and an unknown id gives null.
   */
  public TipusViaEntrada getTipusViaEntrada(String id) {
    TipusViaEntrada tv = dao.getTipusViaEntrada(id);
    if (tv == null) {
      if (id.equalsIgnoreCase("-1")) {
        tv = new TipusViaEntrada("-1");
      }
    }
    return tv;
  }

  public List<Actor> getActors() {
    return dao.getActors();
  }

  public List<CloscaInforme> getClosquesInformes() {
    return dao.getClosquesInformes();
  }

  public List<Material> getMaterials() {
    return dao.getMaterials();
  }

  public List<NomTipusPasSeguiment> getNomTipusPassosSeguiments() {
    return dao.getNomTipusPassosSeguiments();
  }

  public List<PasSeguiment> getPassosSeguiments() {
    return dao.getPassosSeguiments();
  }

  public List<Requeriment> getRequeriments() {
    return dao.getRequeriments();
  }

  public List<Resposta> getRespostes() {
    return dao.getRespostes();
  }

  public List<TipusAccioEmpresa> getTipusAccionsEmpreses() {
    return dao.getTipusAccionsEmpreses();
  }

  public List<TipusActor> getTipusActors() {
    return dao.getTipusActors();
  }

  public List<TipusDecisio> getTipusDecisions() {
    return dao.getTipusDecisions();
  }

  public List<TipusImpacte> getTipusImpactes() {
    return dao.getTipusImpactes();
  }

  public List<TipusPasSeguiment> getTipusPassosSeguiments() {
    return dao.getTipusPassosSeguiments();
  }

  public List<TipusRequeriment> getTipusRequeriments() {
    return dao.getTipusRequeriments();
  }

  public List<TipusResolucioExpedient> getTipusResolucionsExpedients() {
    return dao.getTipusResolucionsExpedients();
  }

  public List<TipusResposta> getTipusRespostes() {
    return dao.getTipusRespostes();
  }

  public List<Tramesa> getTrameses() {
    return dao.getTrameses();
  }

  public List<Trasllat> getTrasllats() {
    return dao.getTrasllats();
  }

  @Override
  public List<Municipi> getMunicipisOrganitzacio(Organitzacio o) {
    return dao.getMunicipisOrganitzacio(o);
  }

  @Override
  public TipusOrganisme getTipusOrganisme(String idOrganisme) {
    return dao.getTipusOrganisme(idOrganisme);
  }

  @Override
  public List<TipusOrganisme> getOrganismes() {
    return dao.getOrganismes();
  }

  @Override
  public List<Organitzacio> getOrganitzacions() {
    return dao.getOrganitzacions();
  }

  public List<Norma> getNormativesInfringides() {
    return dao.getNormativesInfringides();
  }

  public Tecnic getTecnic(String id) {
    return dao.getTecnic(id);
  }

  public List<Tecnic> getTecnics() {
    return dao.getTecnics();
  }

  public List<TipusNorma> getTipusNormes() {
    return dao.getTipusNormes();
  }

  /**
   * Count for the same Filtre that getInformes(Filtre) uses to return the rows.
   */
  public int getNumInformes(Filtre filtre) {
    return dao.getNumInformes(filtre);
  }

  public List<Informe> getInformes(Filtre filtre) {
    return dao.getInformes(filtre);
  }

  public int getNumRequeriments(Filtre filtre) {
    return dao.getNumRequeriments(filtre);
  }

  public List<Requeriment> getRequeriments(Filtre filtre) {
    return dao.getRequeriments(filtre);
  }

  @Override
  public Organitzacio getOrganitzacio(String id) {
    return dao.getOrganitzacio(id);
  }

  /**
   * Both overloads return the DAO's list of years unchanged. The ranged one passes its bounds
   * through as given.
   */
  public List<Integer> getAnys() {
    return dao.getAnys();
  }

  @Override
  public List<Integer> getAnys(int anyInici, int anyFi) {
    return dao.getAnys(anyInici, anyFi);
  }

  public AcondicionamentPista getAcondicionamentPista(String idAcondicionament) {
    return dao.getAcondicionamentPista(idAcondicionament);
  }

  /**
   * A placeholder with id "-1". converirDadesAcondicionamentsJSON uses it when a row's id is not
   * found.
   */
  public AcondicionamentPista createAcondicionamentPista() {
    return new AcondicionamentPista("-1");
  }

  public Solicitud getSolicitud(String idSolicitud) {
    return dao.getSolicitud(idSolicitud);
  }

  /**
   * Used by converirDadesSolicitudsJSON for rows whose id is unknown.
   */
  public Solicitud createSolicitud() {
    Solicitud s = new Solicitud();
    s.setIdString("-1");
    return s;
  }

  /**
   * Used by convertirDadesAcordsJSON for rows whose id is unknown.
   */
  public Acord createAcord() {
    return new Acord("-1");
  }

  public Taxon getTaxon(String idTaxon) {
    return dao.getTaxon(idTaxon);
  }

  public Acord getAcord(String idAcord) {
    return dao.getAcord(idAcord);
  }

  public Atorgament getAtorgament(String idAtorgament) {
    return dao.getAtorgament(idAtorgament);
  }

  /**
   * Used by converirDadesAtorgamentJSON for rows whose id is unknown.
   */
  public Atorgament createAtorgament() {
    Atorgament s = new Atorgament();
    s.setIdString("-1");
    return s;
  }

  public AmbitInforme getAmbitInforme(String id) {
    return dao.getAmbitInforme(id);
  }

  /**
   * Used by convertirDadesAmbitsJSON for rows whose id is unknown.
   */
  public AmbitInforme createAmbitInforme() {
    AmbitInforme s = new AmbitInforme();
    s.setIdString("-1");
    return s;
  }

  @Override
  public AreaOrganitzacio getAreaOrganitzacio(String idArea) {
    return dao.getAreaOrganitzacio(idArea);
  }

  @Override
  public Document getDocument(String idDoc) {
    return dao.getDocument(idDoc);
  }

  public ENP getENP(String idEnp) {
    return dao.getENP(idEnp);
  }

  public Finca getFinca(String idFinca) {
    return dao.getFinca(idFinca);
  }

  public Foto getFoto(String idFoto) {
    return dao.getFoto(idFoto);
  }

  public GrupPasTramitacio getGrupPasTramitacio(String idGrup) {
    return dao.getGrupPasTramitacio(idGrup);
  }

  /**
   * Like getInforme, never returns null. An unknown id gives an InformeForestal with id "-1" and
   * estat 2.
   */
  public InformeForestal getInformeForestal(String idInformeForestal) {
    InformeForestal retVal = dao.getInformeForestal(idInformeForestal);
    if (retVal == null) {
      retVal = new InformeForestal("-1");
      retVal.setEstat(2);
    }
    return retVal;
  }

  /**
   * Same placeholder rule for the AMNGIR variant: id "-1" and estat 2 when nothing is found.
   */
  @Override
  public InformeForestalAMNGIR getInformeForestalAMNGIR(String idInformeForestal) {
    InformeForestalAMNGIR retVal = dao.getInformeForestalAMNGIR(idInformeForestal);
    if (retVal == null) {
      retVal = new InformeForestalAMNGIR("-1");
      retVal.setEstat(2);
    }
    return retVal;
  }

  /**
   * Always returns an object, so converirDadesPassosTramitacioJSON can call setters on the result
   * without a null check. An unknown step id yields a new step with id "-1".
   */
  public PasTramitacioInformes getPasTramitacio(String idPasTramitacio) {
    PasTramitacioInformes retVal = dao.getPasTramitacio(idPasTramitacio);
    if (retVal == null) {
      retVal = new PasTramitacioInformes("-1");
      retVal.setEstat(2);
    }
    return retVal;
  }

  public Requeriment getRequeriment(String idRequeriment) {
    return dao.getRequeriment(idRequeriment);
  }

  /**
   * Gives a placeholder only for the id "-1". Other unknown ids return null, and
   * convertirDadesForestsJSON adds that null to the report's list as it is.
   */
  public Forest getForest(String id) {
    Forest f = dao.getForest(id);
    if (f == null) {
      if (id.equalsIgnoreCase("-1")) {
        f = new Forest("-1");
      }
    }
    return f;
  }

  /**
   * Same "-1" rule as getForest. converirDadesSectorsJSON adds the result, null included.
   */
  public Sector getSectorENP(String id) {
    Sector s = dao.getSectorENP(id);
    if (s == null) {
      if (id.equalsIgnoreCase("-1")) {
        s = new Sector("-1");
      }
    }
    return s;
  }

  @Override
  public String getSectorsString(Informe informe) {
    return dao.getSectorsString(informe);
  }

  @Override
  public String getSectorsString(Requeriment requeriment) {
    return dao.getSectorsString(requeriment);
  }

  @Override
  public int getNumFotosInforme(String id) {
    return dao.getNumFotosInforme(id);
  }

  @Override
  public int getNumDocumentsInforme(String id) {
    return dao.getNumDocumentsInforme(id);
  }

  /**
   * The paging arguments go to the DAO untouched: the first record to return and how many records
   * to return.
   */
  @Override
  public List<Document> getDocumentsInforme(String id, int primerRegistre, int numRegistresARetornar) {
    return dao.getDocumentsInforme(id, primerRegistre, numRegistresARetornar);
  }

  /**
   * Plain save of the whole report. The form-section methods below only change fields, except
   * desarDadesBasiques and desarPromotorSolicitant, which also save.
   */
  @Override
  public void desar(Informe informe) throws Exception {
    try {
      dao.save(informe);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Fills the basic-data section from request parameters and then saves. It starts by checking
   * that the report number is unique within the report's organisation, then sets each field in a
   * fixed order, and the whole body is wrapped so that any failure is logged and rethrown.
   */
  @Override
  public void desarDadesBasiques(Informe informe, Map<String, String> parametres) throws Exception {
    try {
      // The number is read here for the uniqueness check. It is parsed again near the end, and
      // that second parse is what actually sets it on the report.
      String valor = parametres.get("numeroInforme");
      // Primer comprovarem que el numero no existeixi
      try {
        // The organisation is filled in first because the uniqueness test below needs its id. A
        // new report, or one whose request names an organisation, takes it from the request
        // before the test runs.
        String idOrganitzacio = parametres.get("idorganitzacio");
        Organitzacio org = dao.getOrganitzacio(idOrganitzacio);
        if (informe.getOrganitzacio() == null || org != null) {
          informe.setOrganitzacio(org);
        }
        // The report must have an organisation by this point. Otherwise getIdString fails with a
        // NullPointerException, which the outer handler logs and rethrows. A missing or
        // non-numeric number makes parseInt throw NumberFormatException, which leads to the catch
        // below.
        Informe aux = dao.getInformePerNumeroInforme(Integer.parseInt(valor), informe.getOrganitzacio().getIdString());
        if (aux != null) {
          // Hi ha un informe amb el mateix numero: O be es el mateix o error perque no es pot guardar.
          if (!informe.getIdString().equals(aux.getIdString())) {
            throw new NumeroInformeIncorrecteException();
          }
        }
      } catch (NumberFormatException ex) {
        // A missing or unreadable number is reported the same way as a duplicate number, so the
        // caller cannot tell these cases apart.
        throw new NumeroInformeIncorrecteException();
      }
      // The common theme is looked up by its id. An unknown id sets null.
      valor = parametres.get("idtematicaComuInforme");
      TematicaComuInforme tematica = this.getTematicaComuInforme(valor);
      informe.setTematicaComuInforme(tematica);
      // Replaces the report's particular themes with the rows of this JSON table (see
      // converirDadesTematiquesParticularsJSON).
      valor = parametres.get("idstaulatematiquesparticulars");
      this.converirDadesTematiquesParticularsJSON(valor, informe);
      valor = parametres.get("titol");
      informe.setTitol(valor);
      // The date text goes through AritmeticaDates.transformar with no explicit pattern. The same
      // is done for the entry date below.
      valor = parametres.get("dataCaducitat");
      informe.setDataCaducitatInforme(Dates.AritmeticaDates.transformar(valor));
      valor = parametres.get("numeroRegistreEntrada");
      // An unreadable or missing entry-register number clears the field through the Integer setter
      // instead of storing 0.
      try {
        informe.setNumeroRegistreEntrada(Integer.parseInt(valor));
      } catch (NumberFormatException ex) {
        informe.setNumeroRegistreEntradaInteger(null);
      }
      valor = parametres.get("dataEntradaInforme");
      informe.setDataEntradaInforme(Dates.AritmeticaDates.transformar(valor));
      valor = parametres.get("idviaEntrada");
      TipusViaEntrada tipusViaEntrada = this.getTipusViaEntrada(valor);
      informe.setViaEntrada(tipusViaEntrada);
      valor = parametres.get("anyselect");
      // The year defaults to 0 when anyselect is missing or is not a number, because the parse
      // failure is ignored.
      int anno = 0;
      try {
        anno = Integer.parseInt(valor);
      } catch (NumberFormatException ex) {
        //No fem res;
      }
      informe.setAnno(anno);
      // The organisation is set a second time from the same parameter, this time with no
      // condition. The value saved is therefore whatever getOrganitzacio returns for
      // idorganitzacio, null included.
      valor = parametres.get("idorganitzacio");
      Organitzacio organitzacio = this.getOrganitzacio(valor);
      informe.setOrganitzacio(organitzacio);
      valor = parametres.get("idtipusInforme");
      TipusInforme tipusInforme = this.getTipusInforme(valor);
      informe.setTipusInforme(tipusInforme);
      // Same number as the one checked above. Here a parse failure stores null instead of raising
      // NumeroInformeIncorrecteException, but that failure case already threw earlier.
      valor = parametres.get("numeroInforme");
      try {
        informe.setNumeroInforme(Integer.parseInt(valor));
      } catch (NumberFormatException ex) {
        informe.setNumeroInformeInteger(null);
      }
      // The area, technician and promoter type are each looked up by id. An unknown id stores
      // null.
      valor = parametres.get("idareaGestio");
      AreaOrganitzacio areaGestio = this.getAreaOrganitzacio(valor);
      informe.setAreaGestio(areaGestio);
      valor = parametres.get("idtecnic");
      Tecnic tecnic = this.getTecnic(valor);
      informe.setTecnic(tecnic);
      valor = parametres.get("idtipusPromotor");
      TipusOrganisme tipusOrganisme = this.getTipusOrganisme(valor);
      informe.setTipusPromotor(tipusOrganisme);
      valor = parametres.get("promotorInput");
      // The promoter type selects which person table is searched. When its id string is exactly
      // "TipusOrganisme_3", physical persons are searched; every other value, null type included,
      // searches legal persons.
      if (tipusOrganisme != null && "TipusOrganisme_3".equals(tipusOrganisme.getIdString())) {
        Persona persona = null;
        Filtre filtre = new Filtre();
        // An empty or missing name leaves persona null, so the promoter is cleared instead of
        // kept.
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          // Matches on the full name through nomSencer and takes the first hit. With two people of
          // the same name, the first one in the DAO's order is chosen.
          List<? extends Persona> persones = getPersonesFisiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setPromotor(persona);
      } else {
        Persona persona = null;
        Filtre filtre = new Filtre();
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          List<? extends Persona> persones = getPersonesJuridiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setPromotor(persona);
      }
      // The external requester follows exactly the same rule as the promoter, with its own type
      // parameter and name field.
      valor = parametres.get("idtipusSolicitantExtern");
      tipusOrganisme = this.getTipusOrganisme(valor);
      informe.setTipusSolicitant(tipusOrganisme);
      valor = parametres.get("solicitantExternInput");

      if (tipusOrganisme != null && "TipusOrganisme_3".equals(tipusOrganisme.getIdString())) {
        Persona persona = null;
        Filtre filtre = new Filtre();
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          List<? extends Persona> persones = getPersonesFisiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setSolicitantExtern(persona);
      } else {
        Persona persona = null;
        Filtre filtre = new Filtre();
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          List<? extends Persona> persones = getPersonesJuridiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setSolicitantExtern(persona);
      }
      // The internal requester is always searched among legal persons, whatever type was chosen
      // above.
      valor = parametres.get("solicitantInternInput");
      Persona persona = null;
      Filtre filtre = new Filtre();
      if (valor != null && !"".equals(valor)) {
        filtre.getParametres().put("nomSencer", valor);
        List<? extends Persona> persones = getPersonesJuridiques(filtre);
        if (persones.size() > 0) {
          persona = persones.get(0);
        }
      }
      informe.setSolicitantIntern(persona);
      // The save runs only after every field has been set. An exception from any earlier step
      // skips it.
      dao.save(informe);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Same promoter and requester logic as in desarDadesBasiques, without the number check and the
   * other basic fields, and it also saves at the end.
   */
  @Override
  public void desarPromotorSolicitant(Informe informe, Map<String, String> parametres) throws Exception {
    try {
      String valor = parametres.get("idtipusPromotor");
      TipusOrganisme tipusOrganisme = this.getTipusOrganisme(valor);
      informe.setTipusPromotor(tipusOrganisme);
      valor = parametres.get("promotorInput");
      // "TipusOrganisme_3" selects physical persons; every other type, null included, selects
      // legal persons. The first person whose full name matches is taken.
      if (tipusOrganisme != null && "TipusOrganisme_3".equals(tipusOrganisme.getIdString())) {
        Persona persona = null;
        Filtre filtre = new Filtre();
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          List<? extends Persona> persones = getPersonesFisiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setPromotor(persona);
      } else {
        Persona persona = null;
        Filtre filtre = new Filtre();
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          List<? extends Persona> persones = getPersonesJuridiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setPromotor(persona);
      }
      valor = parametres.get("idtipusSolicitantExtern");
      tipusOrganisme = this.getTipusOrganisme(valor);
      informe.setTipusSolicitant(tipusOrganisme);
      valor = parametres.get("solicitantExternInput");

      // Same choice between physical and legal persons for the external requester, based on its
      // own type parameter.
      if (tipusOrganisme != null && "TipusOrganisme_3".equals(tipusOrganisme.getIdString())) {
        Persona persona = null;
        Filtre filtre = new Filtre();
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          List<? extends Persona> persones = getPersonesFisiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setSolicitantExtern(persona);
      } else {
        Persona persona = null;
        Filtre filtre = new Filtre();
        if (valor != null && !"".equals(valor)) {
          filtre.getParametres().put("nomSencer", valor);
          List<? extends Persona> persones = getPersonesJuridiques(filtre);
          if (persones.size() > 0) {
            persona = persones.get(0);
          }
        }
        informe.setSolicitantExtern(persona);
      }
      // As in desarDadesBasiques, the internal requester is looked up only among legal persons.
      valor = parametres.get("solicitantInternInput");
      Persona persona = null;
      Filtre filtre = new Filtre();
      if (valor != null && !"".equals(valor)) {
        filtre.getParametres().put("nomSencer", valor);
        List<? extends Persona> persones = getPersonesJuridiques(filtre);
        if (persones.size() > 0) {
          persona = persones.get(0);
        }
      }
      informe.setSolicitantIntern(persona);
      // Saves right away. Any failure is logged and rethrown by the catch below.
      dao.save(informe);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Sets the grant fields on the report in memory only; this method makes no DAO call.
   */
  @Override
  public void desarTipologiaSubvencio(Informe informe, Map<String, String> parametres) throws Exception {
    String valor = parametres.get("quantitat");
    Double quantitat = null;
    try {
      // Text that is not a number leaves the amount null. A missing parameter makes the Double
      // constructor throw, and that exception is not caught here.
      quantitat = new Double(valor);
    } catch (NumberFormatException ex) {
      //No fem res..
    }
    informe.setQuantitat(quantitat);
    valor = parametres.get("data");
    informe.setDataSubvencio(Dates.AritmeticaDates.transformar(valor));
    valor = parametres.get("concepte");
    informe.setConcepte(valor);
  }

  /**
   * Sets the location fields and replaces three child lists from JSON tables. It does not save.
   */
  @Override
  public void desarUbicacio(Informe informe, Map<String, String> parametres) throws Exception {
    String valor = parametres.get("referenciaCadastral");
    // Dashes are stripped before storing, so "12-34-5" becomes "12345". The parameter must be
    // present, because replace is called on it.
    String referencia = valor.replace("-", "");
    informe.setReferenciaCadastral(referencia);
    valor = parametres.get("localitzacio");
    informe.setLocalitzacio(valor);
    valor = parametres.get("idsambits");
    // Each converter clears its target list first, so an empty or missing JSON string leaves that
    // list empty.
    this.convertirDadesAmbitsJSON(valor, informe);
    valor = parametres.get("idstaulasectorsparc");
    this.converirDadesSectorsJSON(valor, informe);
    valor = parametres.get("idstaulaforests");
    this.convertirDadesForestsJSON(valor, informe);
  }

  /**
   * Stores the history text and rebuilds the related-report list from the idsDadesExpedients
   * table. It does not save.
   */
  @Override
  public void desarHistorial(Informe informe, Map<String, String> parametres) throws Exception {
    String valor = parametres.get("historial");
    informe.setHistorial(valor);
    valor = parametres.get("idsDadesExpedients");
    this.converirDadesInformesJSON(valor, informe);
  }

  /**
   * Rebuilds the processing steps from JSON and reads the count of working days outside. It does
   * not save.
   */
  @Override
  public void desarTramitacio(Informe informe, Map<String, String> parametres) throws Exception {
    String valor = parametres.get("idsDadesTramitacions");
    this.converirDadesPassosTramitacioJSON(valor, informe);
    valor = parametres.get("diesHabilsFora");
    try {
      // Missing or non-numeric text gives 0, because parseInt throws NumberFormatException for
      // both.
      informe.setDiesHabilsFora(Integer.parseInt(valor));
    } catch (NumberFormatException ex) {
      informe.setDiesHabilsFora(0);
    }
    valor = parametres.get("observacionsTramitacio");
    informe.setObservacionsTramitacio(valor);
  }

  /**
   * Rebuilds the four forestry child lists and reads the requested area and the file number. It
   * assumes getInfForestal() is non-null. It does not save.
   */
  @Override
  public void desarForestal(Informe informe, Map<String, String> parametres) throws Exception {
    String valor = parametres.get("idsDadesAcondicionaments");
    this.converirDadesAcondicionamentsJSON(valor, informe);
    valor = parametres.get("idsDadesFinques");
    this.converirDadesFinquesJSON(valor, informe);
    valor = parametres.get("idsDadesSolicituds");
    this.converirDadesSolicitudsJSON(valor, informe);
    valor = parametres.get("idsDadesAtorgament");
    this.converirDadesAtorgamentJSON(valor, informe);
    valor = parametres.get("areaSolicitada");
    try {
      // A value that is not a number stores 0. A missing value makes parseDouble throw
      // NullPointerException, which this catch does not handle.
      informe.getInfForestal().setAreaSolicitada(Double.parseDouble(valor));
    } catch (NumberFormatException ex) {
      informe.getInfForestal().setAreaSolicitada(0d);
    }
    valor = parametres.get("numeroExpedientDARP");
    informe.getInfForestal().setNumeroExpedientDarp(valor);
  }

  /**
   * Fills the AMNGIR forestry section: the estate by id, the roads from JSON, and two numeric
   * fields. It requires getInformeForestalAMNGIR() to be non-null.
   */
  @Override
  public void desarForestalAMNGIR(Informe informe, Map<String, String> parametres) throws Exception {
    String valor = parametres.get("idfinca");
    // The lookup goes through getFinca, which returns the DAO result directly, so an unknown id
    // stores null.
    Finca finca = this.getFinca(valor);
    informe.getInformeForestalAMNGIR().setFinca(finca);
    valor = parametres.get("idsDadesVials");
    this.converirDadesVialsJSON(valor, informe);
    valor = parametres.get("superficieAutoritzada");
    try {
      // Text that is not a number gives 0 for the authorised surface, and the same holds for the
      // fraction below.
      informe.getInformeForestalAMNGIR().setSuperficieAutoritzada(Double.parseDouble(valor));
    } catch (NumberFormatException ex) {
      informe.getInformeForestalAMNGIR().setSuperficieAutoritzada(0d);
    }
    valor = parametres.get("fraccioCabuda");
    try {
      informe.getInformeForestalAMNGIR().setFraccioCabuda(Double.parseDouble(valor));
    } catch (NumberFormatException ex) {
      informe.getInformeForestalAMNGIR().setFraccioCabuda(0d);
    }
  }

  /**
   * Sets the output section. Here both parses catch every exception, so a missing value as well as
   * a bad one falls back to the defaults.
   */
  @Override
  public void desarSortida(Informe informe, Map<String, String> parametres) throws Exception {
    String valor = parametres.get("dataSortidaInforme");
    try {
      // Any failure in date conversion leaves the output date null.
      informe.setDataSortidaInforme(Dates.AritmeticaDates.transformar(valor));
    } catch (Exception ex) {
      informe.setDataSortidaInforme(null);
    }
    valor = parametres.get("numeroRegistreSortida");
    try {
      // Any failure, including a missing value, stores 0 as the output register number.
      informe.setNumeroRegistreSortida(Integer.parseInt(valor));
    } catch (Exception ex) {
      informe.setNumeroRegistreSortida(0);
    }
    valor = parametres.get("idtipusEmisorInforme");
    // An unknown emitter-type id stores null.
    TipusEmisorInforme tipus = this.getTipusEmisor(valor);
    informe.setTipusEmisorInforme(tipus);
    valor = parametres.get("condicions");
    informe.setCondicionsParticulars(valor);
    valor = parametres.get("ubicacioFisica");
    informe.setUbicacioFisica(valor);
    valor = parametres.get("idstaulaacords");
    // Replaces the agreements with the rows of the idstaulaacords table; see
    // convertirDadesAcordsJSON.
    this.convertirDadesAcordsJSON(valor, informe);
  }

  /**
   * Appends up to three uploaded documents from the keys file1 to file3 and skips absent ones.
   * Existing documents are kept, so calling this twice adds the files twice. A value of another
   * type under these keys causes a ClassCastException.
   */
  @Override
  public void desarDocuments(Informe informe, Map<String, Object> parametres) throws Exception {
    Document doc = (Document) parametres.get("file1");
    if (doc != null) {
      informe.getDocuments().add(doc);
    }
    doc = (Document) parametres.get("file2");
    if (doc != null) {
      informe.getDocuments().add(doc);
    }
    doc = (Document) parametres.get("file3");
    if (doc != null) {
      informe.getDocuments().add(doc);
    }
  }

  /**
   * Same three-slot append as desarDocuments, cast to Foto and added to the image list.
   */
  @Override
  public void desarImatges(Informe informe, Map<String, Object> parametres) throws Exception {
    Foto doc = (Foto) parametres.get("file1");
    if (doc != null) {
      informe.getImatges().add(doc);
    }
    doc = (Foto) parametres.get("file2");
    if (doc != null) {
      informe.getImatges().add(doc);
    }
    doc = (Foto) parametres.get("file3");
    if (doc != null) {
      informe.getImatges().add(doc);
    }
  }

  /**
   * Replaces the report's editable geometry with the WKT sent by the map editor. The wkt parameter
   * must be present, because equalsIgnoreCase is called on it.
   */
  @Override
  public void desarCartografia(Informe informe, Map<String, Object> parametres) throws Exception {
    String wktGeom = (String) parametres.get("wkt");
    // An empty collection, in any letter case, means that the user erased everything. Each
    // existing container is emptied, or created if it was absent, and nothing new is added.
    if (wktGeom.equalsIgnoreCase("GEOMETRYCOLLECTION()")) {
      // S'ha esborrat la geometria
      // En aquest cas esborrem els objectes guardats a la BD
      GeometriaWrapper geometria = informe.getGeometria();
      // With no geometry yet, a new GeometriaWrapper is attached and nothing is cleared, because
      // there is nothing to clear.
      if (geometria == null) {
        geometria = new GeometriaWrapper();
        informe.setGeometria(geometria);
      } else {
        // Esborrem objectes
        if (geometria.getPuntsEditablesWrapper() == null) {
          geometria.setPuntsEditablesWrapper(new PoliPuntWrapper());
        } else {
          geometria.getPuntsEditablesWrapper().getPunts().clear();
        }
        if (geometria.getLiniesEditablesWrapper() == null) {
          geometria.setLiniesEditablesWrapper(new PoliLiniaWrapper());
        } else {
          geometria.getLiniesEditablesWrapper().getLinies().clear();
        }
        if (geometria.getPoligonsEditablesWrapper() == null) {
          geometria.setPoligonsEditablesWrapper(new PoliPoligonWrapper());
        } else {
          geometria.getPoligonsEditablesWrapper().getPoligons().clear();
        }
      }
    } else {
      // Converts the WKT text to a JTS GeometryCollection, passing 23031 to the converter as
      // given. A null result simply leaves all three lists empty.
      GeometryCollection gc = TransformadorCartografia.convertir(wktGeom, 23031);
      List<Point> punts = new ArrayList<Point>();
      List<LineString> linies = new ArrayList<LineString>();
      List<Polygon> poligons = new ArrayList<Polygon>();
      if (gc != null) {
        // Sorts the members by concrete type. Only Point, LineString and Polygon are kept;
        // multi-geometries and nested collections fall through every branch and are dropped.
        for (int i = 0; i < gc.getNumGeometries(); i++) {
          Geometry geo = gc.getGeometryN(i);
          if (geo instanceof Point) {
            punts.add((Point) geo);
          } else if (geo instanceof LineString) {
            linies.add((LineString) geo);
          } else if (geo instanceof Polygon) {
            poligons.add((Polygon) geo);
          }
        }
      }
      // A new wrapper is attached as built. An existing one receives only the containers it lacks.
      GeometriaWrapper geometria = informe.getGeometria();
      if (geometria == null) {
        geometria = new GeometriaWrapper();
        informe.setGeometria(geometria);
      } else {
        // Creem els contenidors que falten
        if (geometria.getPuntsEditablesWrapper() == null) {
          geometria.setPuntsEditablesWrapper(new PoliPuntWrapper());
        }
        if (geometria.getLiniesEditablesWrapper() == null) {
          geometria.setLiniesEditablesWrapper(new PoliLiniaWrapper());
        }
        if (geometria.getPoligonsEditablesWrapper() == null) {
          geometria.setPoligonsEditablesWrapper(new PoliPoligonWrapper());
        }
      }
      // Omplim la capçalera de PoliPunts
      PoliPuntWrapper ppuntw = geometria.getPuntsEditablesWrapper();
      // The point list is cleared and refilled, so the result replaces the old points instead of
      // merging with them. For example, two old points and one new point leave exactly one.
      List<PuntWrapper> puntsWrapper = ppuntw.getPunts();
      puntsWrapper.clear();
      for (int i = 0; i < punts.size(); i++) {
        PuntWrapper pw = new PuntWrapper();
        Point point = punts.get(i);
        pw.setPuntJts(point);
        // Each new wrapper starts with an empty list of associated objects. The same happens for
        // lines and polygons below.
        pw.getAssociats().clear();
        puntsWrapper.add(pw);
      }
      // Omplim la capçalera de PoliLinies
      PoliLiniaWrapper pliniaw = geometria.getLiniesEditablesWrapper();
      // Lines get the same clear-and-refill treatment as the points.
      List<LiniaWrapper> liniesWrapper = pliniaw.getLinies();
      liniesWrapper.clear();
      for (int i = 0; i < linies.size(); i++) {
        LiniaWrapper pw = new LiniaWrapper();
        LineString line = linies.get(i);
        pw.setLiniaJts(line);
        pw.getAssociats().clear();
        liniesWrapper.add(pw);
      }
      // Omplim la capçalera de PoliPoligons
      PoliPoligonWrapper ppoligonw = geometria.getPoligonsEditablesWrapper();
      // Polygons get the same clear-and-refill treatment, which completes the replacement of all
      // three kinds.
      List<PoligonWrapper> poligonsWrapper = ppoligonw.getPoligons();
      poligonsWrapper.clear();
      for (int i = 0; i < poligons.size(); i++) {
        PoligonWrapper pw = new PoligonWrapper();
        Polygon poligon = poligons.get(i);
        pw.setPoligonJts(poligon);
        pw.getAssociats().clear();
        poligonsWrapper.add(pw);
      }
    }

  }

  /**
   * Every JSON converter below reads the same shape, {"_records":[{"_oData":{...}},...]}, and
   * works on one row's _oData at a time. Rows are looked up by id, or created with id "-1" when
   * not found, and are linked back to the report.
   */
  @Override
  public void convertirDadesAcordsJSON(String json, Informe informe) {
    List<Acord> acords = informe.getAcords();
    // Clearing happens before the empty check, so a null or blank payload removes every agreement.
    acords.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      // Parse errors and missing keys (org.json getString throws on absent keys) are caught below
      // and only logged. Rows already added before the failure stay in the list.
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        // An existing agreement keeps its identity and is updated in place. An unknown id gets a
        // fresh "-1" object.
        Acord acord = this.getAcord(id);
        if (acord == null) {
          acord = this.createAcord();
        }
        String idTipusAcord = jsonObject.getString("idtipusacord");
        TipusAcord tipus = this.getTipusAcord(idTipusAcord);
        acord.setTipusAcord(tipus);
        try {
          // A tracking degree that is not a number is stored as 0.
          acord.setGrauSeguiment(Integer.parseInt(jsonObject.getString("grauseguiment")));
        } catch (NumberFormatException ex) {
          acord.setGrauSeguiment(0);
        }
        acord.setConcepte(jsonObject.getString("concepte"));
        acord.setObservacions(jsonObject.getString("observacions"));
        // Linking back to the report keeps both sides of the relation consistent before any save.
        acord.setInforme(informe);
        acords.add(acord);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Road rows are always built as new Vial objects with id "-1". No lookup by id is done, so on
   * each call the list is rebuilt from scratch.
   */
  @Override
  public void converirDadesVialsJSON(String json, Informe informe) {
    List<Vial> dades = informe.getInformeForestalAMNGIR().getLlistaVials();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        Vial dada = new Vial("-1");
        String valor = jsonObject.getString("longitudsolicitadametres");
        try {
          // Each of the three lengths falls back to 0 when its text is not a number. For example,
          // "12,5" fails parseDouble and is stored as 0.
          dada.setLongitudTramSolicitat(Double.parseDouble(valor));
        } catch (NumberFormatException ex) {
          dada.setLongitudTramSolicitat(0d);
        }
        valor = jsonObject.getString("longitudatorgadametres");
        try {
          dada.setLongitudTramAtorgat(Double.parseDouble(valor));
        } catch (NumberFormatException ex) {
          dada.setLongitudTramAtorgat(0d);
        }
        valor = jsonObject.getString("ampladamitjanametres");
        try {
          dada.setAmpladaMitjana(Double.parseDouble(valor));
        } catch (NumberFormatException ex) {
          dada.setAmpladaMitjana(0d);
        }
        // Each road is attached to the AMNGIR forestry report, not to the Informe itself.
        dada.setInformeForestal(informe.getInformeForestalAMNGIR());
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Builds the estate list only from ids. Each row's id goes through getFinca, and the result is
   * added as it is, null included when the id is unknown.
   */
  @Override
  public void converirDadesFinquesJSON(String json, Informe informe) {
    List<Finca> dades = informe.getInfForestal().getLlistaFinques();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String idFinca = jsonObject.getString("id");
        Finca dada = this.getFinca(idFinca);
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Reads four fields per row, reuses or creates the fitting work record, resolves its type, and
   * parses both lengths with a fallback of 0.
   */
  @Override
  public void converirDadesAcondicionamentsJSON(String json, Informe informe) {
    List<AcondicionamentPista> dades = informe.getInfForestal().getLlistaAcondicionaments();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        String idTipusAcondicionament = jsonObject.getString("idtipusacondicionament");
        String longitudTramSolicitat = jsonObject.getString("longitudtramsolicitat");
        String longitudTramAtorgat = jsonObject.getString("longitudtramatorgat");

        // Found records are updated in place. Unknown ids get a new placeholder from
        // createAcondicionamentPista.
        AcondicionamentPista dada = this.getAcondicionamentPista(id);
        if (dada == null) {
          dada = this.createAcondicionamentPista();
        }
        // Type id "-1" yields a placeholder type, and other unknown ids yield null (see
        // getTipusAcondicionament).
        TipusAcondicionament tipus = this.getTipusAcondicionament(idTipusAcondicionament);
        dada.setTipusAcondicionament(tipus);
        try {
          dada.setLongitudTramSolicitat(Double.parseDouble(longitudTramSolicitat));
        } catch (NumberFormatException ex) {
          dada.setLongitudTramSolicitat(0d);
        }
        try {
          dada.setLongitudTramAtorgat(Double.parseDouble(longitudTramAtorgat));
        } catch (NumberFormatException ex) {
          dada.setLongitudTramAtorgat(0d);
        }
        dada.setInformeForestal(informe.getInfForestal());
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Requested-cut rows: each row names a species, an operator, a diameter class, a volume and a
   * count of trees, and the row is reused by id or created.
   */
  @Override
  public void converirDadesSolicitudsJSON(String json, Informe informe) {
    List<Solicitud> dades = informe.getInfForestal().getLlistaSolicituds();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        String idEspecie = jsonObject.getString("idespecie");
        String operador = jsonObject.getString("operador");
        String classeDiam = jsonObject.getString("classediam");
        String volum = jsonObject.getString("volum");
        String numeroPeus = jsonObject.getString("numeropeus");

        // An unknown id falls back to a new Solicitud with id "-1".
        Solicitud dada = this.getSolicitud(id);
        if (dada == null) {
          dada = this.createSolicitud();
        }
        // The species is resolved through getTaxon. An unknown id stores null.
        Taxon especie = this.getTaxon(idEspecie);
        dada.setTaxon(especie);
        dada.setOperador(operador);
        try {
          // Integer fields fall back to 0 and the volume to 0.0 when their text does not parse.
          dada.setClasseDiametrica(Integer.parseInt(classeDiam));
        } catch (NumberFormatException ex) {
          dada.setClasseDiametrica(0);
        }
        try {
          dada.setVolum(Double.parseDouble(volum));
        } catch (NumberFormatException ex) {
          dada.setVolum(0d);
        }
        try {
          dada.setNumeroPeus(Integer.parseInt(numeroPeus));
        } catch (NumberFormatException ex) {
          dada.setNumeroPeus(0);
        }
        dada.setInformeForestal(informe.getInfForestal());
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Same field layout and fallbacks as converirDadesSolicitudsJSON, applied to the granted-cut
   * list.
   */
  @Override
  public void converirDadesAtorgamentJSON(String json, Informe informe) {
    List<Atorgament> dades = informe.getInfForestal().getLlistaAtorgaments();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        String idEspecie = jsonObject.getString("idespecie");
        String operador = jsonObject.getString("operador");
        String classeDiam = jsonObject.getString("classediam");
        String volum = jsonObject.getString("volum");
        String numeroPeus = jsonObject.getString("numeropeus");

        // An unknown id falls back to a new Atorgament with id "-1".
        Atorgament dada = this.getAtorgament(id);
        if (dada == null) {
          dada = this.createAtorgament();
        }
        Taxon especie = this.getTaxon(idEspecie);
        dada.setTaxon(especie);
        dada.setOperador(operador);
        try {
          dada.setClasseDiametrica(Integer.parseInt(classeDiam));
        } catch (NumberFormatException ex) {
          dada.setClasseDiametrica(0);
        }
        try {
          dada.setVolum(Double.parseDouble(volum));
        } catch (NumberFormatException ex) {
          dada.setVolum(0d);
        }
        try {
          dada.setNumeroPeus(Integer.parseInt(numeroPeus));
        } catch (NumberFormatException ex) {
          dada.setNumeroPeus(0);
        }
        dada.setInformeForestal(informe.getInfForestal());
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Rebuilds the processing steps. Rows whose step type is "-1" are skipped, and the three
   * optional text fields default to empty strings.
   */
  @Override
  public void converirDadesPassosTramitacioJSON(String json, Informe informe) {
    List<PasTramitacioInformes> dades = informe.getPassosTramitacio();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        String idTipusPas = jsonObject.getString("idpastramitacio");
        // Si no hi ha informacio a pas de tramitacio, ho ignorem
        if ("-1".equals(idTipusPas)) {
          continue;
        }

        // These defaults take effect only if getString throws NoSuchElementException. Any other
        // exception goes to the outer handler and ends the loop.
        String dataFormalitzacio = "";
        try {
          dataFormalitzacio = jsonObject.getString("dataformalitzacio");
        } catch (NoSuchElementException ex) {
        }
        String dataCaducitat = "";
        try {
          dataCaducitat = jsonObject.getString("datacaducitat");
        } catch (NoSuchElementException ex) {
        }
        String observacions = "";
        try {
          observacions = jsonObject.getString("observacions");
        } catch (NoSuchElementException ex) {
        }
        // getPasTramitacio never returns null, so an unknown id still produces a new step with id
        // "-1" that can be filled in.
        PasTramitacioInformes dada = this.getPasTramitacio(id);
        TipusPasTramitacioInforme tipus = this.getTipusPasTramitacioInformes(idTipusPas);
        dada.setPas(tipus);
        try {
          GregorianCalendar cal = new GregorianCalendar();
          // Dates must use the pattern yyyy-MM-dd. The round trip through GregorianCalendar gives
          // back the same instant that was parsed.
          cal.setTime(Dates.AritmeticaDates.transformar(dataFormalitzacio, "yyyy-MM-dd"));
          // If the date is empty or cannot be read, it is stored as null.
          dada.setDataFormalitzacio(cal.getTime());
        } catch (Exception ex) {
          dada.setDataFormalitzacio(null);
        }
        try {
          GregorianCalendar cal = new GregorianCalendar();
          cal.setTime(Dates.AritmeticaDates.transformar(dataCaducitat, "yyyy-MM-dd"));
          dada.setDataCaducitat(cal.getTime());
        } catch (Exception ex) {
          dada.setDataCaducitat(null);
        }
        // Observations are stored even when empty, so a blank cell clears the previous text.
        dada.setObservacions(observacions);
        dada.setInforme(informe);
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Rebuilds the related reports by searching on each row's expedient title. Rows that match zero
   * reports or several reports are dropped silently.
   */
  @Override
  public void converirDadesInformesJSON(String json, Informe informe) {
    List<Informe> dades = informe.getInformesRelacionats();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      Filtre filtre = new Filtre();
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String nom = jsonObject.getString("expedient");
        // A related report is added only when exactly one report matches the full title. The same
        // Filtre is reused across rows, so the previous row's title is removed first and a row with
        // no usable name searches nothing.
        filtre.getParametres().remove("titolSencer");
        if (!this.extreuNomDeCampJSON(nom).equals("")) {
          filtre.getParametres().put("titolSencer", this.extreuNomDeCampJSON(nom));
        }
        if (!filtre.getParametres().isEmpty()) {
          List<Informe> llista = this.getInformes(filtre);
          if (llista.size() == 1) {
            Informe dada = llista.get(0);
            dades.add(dada);
          }
        }
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Returns the text after the first "-" and skips one more character, which is taken to be a
   * space. For "7 - Pista", indexSep is 2 and the result is "Pista". A name with no dash is
   * returned unchanged.
   */
  private String extreuNomDeCampJSON(String nom) {
    // If the dash is the last character, substring would go past the end and throw, and the
    // caller's outer catch would stop the loop there.
    int indexSep = nom.indexOf("-");
    if (indexSep != -1) {
      // Treiem el separador
      return nom.substring(indexSep + 2);
    } else {
      return nom;
    }
  }

  /**
   * Rebuilds the territorial scopes. Each row can name a municipality, a county and a province,
   * and empty ids are left unset.
   */
  @Override
  public void convertirDadesAmbitsJSON(String json, Informe informe) {
    List dades = informe.getAmbitsInforme();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        AmbitInforme dada = this.getAmbitInforme(id);
        if (dada == null) {
          dada = this.createAmbitInforme();
        }
        dada.setInforme(informe);
        dades.add(dada);
        String idMunicipi = jsonObject.getString("idmunicipi");
        String idComarca = jsonObject.getString("idcomarca");
        String idProvincia = jsonObject.getString("idprovincia");
        Municipi municipi = null;
        Comarca comarca = null;
        Provincia provincia = null;
        // Only non-empty ids are looked up. An empty string leaves that field unset on a reused
        // scope instead of clearing it.
        if (!"".equals(idMunicipi)) {
          municipi = this.getMunicipi(idMunicipi);
          dada.setMunicipi(municipi);
        }
        if (!"".equals(idComarca)) {
          comarca = this.getComarca(idComarca);
          dada.setComarca(comarca);
        }
        if (!"".equals(idProvincia)) {
          provincia = this.getProvincia(idProvincia);
          dada.setProvincia(provincia);
        }
        // L'ambit es el mes general dels indicats: provincia, comarca o municipi
        if (provincia != null) {
          // For example, a row with idprovincia "" and idcomarca set takes the county as its
          // scope. A row with all three ids empty ends up with a null scope.
          dada.setAmbit(provincia);
        } else {
          if (comarca != null) {
            dada.setAmbit(comarca);
          } else {
            dada.setAmbit(municipi);
          }
        }

      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Adds each forest looked up by row id. Ids that are unknown and not "-1" add null entries.
   */
  @Override
  public void convertirDadesForestsJSON(String json, Informe informe) {
    List<Forest> dades = informe.getForests();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        Forest dada = this.getForest(id);
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Adds each park sector by row id through getSectorENP, with the same null behaviour for unknown
   * ids.
   */
  @Override
  public void converirDadesSectorsJSON(String json, Informe informe) {
    List<Sector> dades = informe.getSectors();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        Sector dada = this.getSectorENP(id);
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Adds each particular theme returned by the DAO for the row id, with no placeholder fallback.
   */
  @Override
  public void converirDadesTematiquesParticularsJSON(String json, Informe informe) {
    List<TematicaParticularInforme> dades = informe.getTemesParticularsInforme();
    dades.clear();
    if (json == null || json.trim().length() == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray array = jsonObject.getJSONArray("_records");
      for (int i = 0; i < array.length(); i++) {
        jsonObject = array.getJSONObject(i).getJSONObject("_oData");
        String id = jsonObject.getString("id");
        TematicaParticularInforme dada = this.getTematicaParticularInforme(id);
        dades.add(dada);
      }
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Tries each way of being granted edit access, in order, and returns on the first success. If
   * none applies, it throws FaltenPermisosException. The order only affects how many DAO calls are
   * made.
   */
  @Override
  public void comprovarPermisosEdicioInforme(Informe informe, Usuari usuari) throws Exception {
    // A report not yet stored (id "-1") can be created by an administrative user or by anyone
    // holding an authority whose name starts with ROLE_INFORMES_RESPONSABLE_.
    if ("-1".equals(informe.getIdString()) && (SeguretatServei.compleixPermisos(
       usuari.getAuthorities(), "ROLE_INFORMES_ADMINISTRATIU")
       || SeguretatServei.compleixPermisNomParcial(
       usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_"))) {
      return;
    }
    // An administrative user may edit a stored report only when the report's technician has the
    // same id as the user's own technician. If either technician is missing, this test fails.
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_ADMINISTRATIU")) {
      if ((informe.getTecnic() != null) && (usuari.getTecnic() != null)) {
        if (informe.getTecnic().getIdString().equals(usuari.getTecnic().getIdString())) {
          return;
        }
      }
    }
    // Mirem els permisos per organitzacio
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_PARC")) {
      // Mirem si l'informe pertany a un parc que l'usuari pot editar
      Filtre filtre = new Filtre();
      // Fetches every organisation grant of this user. The loop then looks for one that matches
      // the report's organisation.
      filtre.getParametres().put("idUsuari", usuari.getIdString());
      List permisos = this.getPermisosUsuarisOrganitzacio(filtre);
      int i = 0;
      // The loop stops at the first matching grant. It also stops at once when the report has no
      // organisation, so then any non-empty list of grants is enough.
      while (i < permisos.size() && informe.getOrganitzacio() != null
         && !informe.getOrganitzacio().getIdString().equals(((PermisUsuariOrganitzacioAuthority) permisos.get(i)).getIdOrganitzacio())) {
        // Fins que trobem un permis a un parc que tingui res a veure amb el informe
        i++;
      }
      // Si era diferent hem acabat a la llista de Permisos, per tant no tenim permis.
      if (i < permisos.size()) {
        // Ending before the end of the list means that a match was found. For example, three
        // grants with a match at index 1 stop with i = 1, and 1 < 3 grants access.
        return; // Hem trobat el permis
      }
    }
    // Mirem els permisos per area
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_AREA")) {
      Filtre filtre = new Filtre();
      filtre.getParametres().put("idUsuari", usuari.getIdString());
      // The area loop below has the same shape as the organisation loop, and the test i < size is
      // read the same way.
      List<PermisUsuariAreaInforme> permisos = this.getPermisosUsuarisArea(filtre);
      // If the report has no area, any non-empty permission list grants access, as in the
      // organisation loop.
      int i = 0;
      while (i < permisos.size() && informe.getAreaGestio() != null
         && !informe.getAreaGestio().getIdString().equals(permisos.get(i).getIdArea())) {
        // Fins que trobem un permis a una area que tingui res a veure amb el informe
        i++;
      }
      // Si era diferent hem acabat a la llista de Permisos, per tant no tenim permis.
      if (i < permisos.size()) {
        return; // Hem trobat el permis!
      }
    }

    // Reached only when no route granted access.
    throw new FaltenPermisosException();
  }

  /**
   * Deleting allows only the organisation route and the area route. There is no exception for new
   * reports or for administrative users, unlike editing.
   */
  @Override
  public void comprovarPermisosEsborrarInforme(Informe informe, Usuari usuari) throws Exception {

    // Mirem els permisos per organitzacio
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_PARC")) {
      // Mirem si l'informe pertany a un parc que l'usuari pot esborrar
      Filtre filtre = new Filtre();
      // Same search as in the edit check. A report with no organisation passes whenever the user
      // has at least one grant.
      filtre.getParametres().put("idUsuari", usuari.getIdString());
      List permisos = this.getPermisosUsuarisOrganitzacio(filtre);
      int i = 0;
      while (i < permisos.size() && informe.getOrganitzacio() != null
         && !informe.getOrganitzacio().getIdString().equals(((PermisUsuariOrganitzacioAuthority) permisos.get(i)).getIdOrganitzacio())) {
        // Fins que trobem un permis a un parc que tingui res a veure amb el informe
        i++;
      }
      // Si era diferent hem acabat a la llista de Permisos, per tant no tenim permis.
      if (i < permisos.size()) {
        return; // Hem trobat el permis
      }
    }
    // Mirem els permisos per area
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_AREA")) {
      Filtre filtre = new Filtre();
      filtre.getParametres().put("idUsuari", usuari.getIdString());
      // Area grants are read the same way, and a report with no area passes whenever the list is
      // not empty.
      List<PermisUsuariAreaInforme> permisos = this.getPermisosUsuarisArea(filtre);
      int i = 0;
      while (i < permisos.size() && informe.getAreaGestio() != null
         && !informe.getAreaGestio().getIdString().equals(permisos.get(i).getIdArea())) {
        // Fins que trobem un permis a una area que tingui res a veure amb el informe
        i++;
      }
      // Si era diferent hem acabat a la llista de Permisos, per tant no tenim permis.
      if (i < permisos.size()) {
        return; // Hem trobat el permis!
      }
    }

    // Reached when neither route grants access.
    throw new FaltenPermisosException();
  }

  /**
   * Obte les organitzacions on l'usuari te algun permis de
   * creacio/edicio/esborrat d'informes.
   *
   * @param usuari
   */
  @Override
  public List<PersonaJuridica> getOrganitzacionsAmbAlgunPermis(Usuari usuari) throws Exception {
    // Obtenim l'organitzacio o organitzacions on l'usuari te algun permis
    // de creacio/edicio/esborrat d'informes
    List<PersonaJuridica> organitzacions = new ArrayList<PersonaJuridica>();
    // An administrative user contributes their own organisation first, with no duplicate test.
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_ADMINISTRATIU")) {
      organitzacions.add(usuari.getOrganitzacio());
    }

    // Mirem els permisos per organitzacio
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_PARC")) {
      //  Obtenim les organitzacions on pot editar
      Filtre filtre = new Filtre();
      // For each organisation grant, the organisation is fetched and added unless one with the
      // same id is already present, so repeated grants add it only once.
      filtre.getParametres().put("idUsuari", usuari.getIdString());
      List permisos = this.getPermisosUsuarisOrganitzacio(filtre);
      for (int i = 0; i < permisos.size(); i++) {
        // Deduplication runs on the grant's organisation id before the fetch, which saves a DAO
        // call for duplicates.
        if (!conteIdString(organitzacions, ((PermisUsuariOrganitzacioAuthority) permisos.get(i)).getIdOrganitzacio())) {
          PersonaJuridica org = dao.getOrganitzacio(((PermisUsuariOrganitzacioAuthority) permisos.get(i)).getIdOrganitzacio());
          organitzacions.add(org);
        }
      }
    }
    // Mirem els permisos per area
    if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_AREA")) {
      // Obtenim les organitzacions on pot editar
      Filtre filtre = new Filtre();
      filtre.getParametres().put("idUsuari", usuari.getIdString());
      List<PermisUsuariAreaInforme> permisos = this.getPermisosUsuarisArea(filtre);
      for (int i = 0; i < permisos.size(); i++) {
        // Area grants fetch first and then compare the organisation id, so the fetched
        // organisation must be non-null here.
        PersonaJuridica org = dao.getOrganitzacio(permisos.get(i).getIdOrganitzacio());
        if (!conteIdString(organitzacions, org.getIdString())) {
          organitzacions.add(org);
        }
      }
    }

    // The order follows the checks: the administrative user's organisation first, then
    // organisation grants, then area grants.
    return organitzacions;
  }

  /**
   * Linear scan by id string. The id argument must be non-null, and an element with a null id
   * never matches.
   */
  private boolean conteIdString(List<? extends ObjecteSIPAN> llista, String id) {
    for (int i = 0; i < llista.size(); i++) {
      if (id.equals(llista.get(i).getIdString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Proposes the next report number for a year and organisation from the highest number already
   * used.
   */
  public Integer getSeguentNumeroInforme(int any, String idOrganitzacio) {
    Integer ultim = dao.getUltimNumeroInforme(any, idOrganitzacio);
    Integer nou = null;
    if (ultim == null) {
      // With no number yet, the year is joined as text with "0001". For example, any = 12 gives
      // "120001", which parses to 120001.
      nou = new Integer(any + "0001");
    } else {
      // Otherwise the number is the last one plus one, so 120001 becomes 120002. The year part is
      // not checked again here.
      nou = new Integer(ultim.intValue() + 1);
    }

    return nou;
  }

  public List getTipusInformesMultiplesOrgs(String cadenaOrgs) {
    return dao.getTipusInformesMultiplesOrgs(cadenaOrgs);
  }

  public List<TipusInforme> getTipusInforme(String cadenaOrgs, String cadenaCodiTipus) {
    return dao.getTipusInforme(cadenaOrgs, cadenaCodiTipus);
  }

  public List<TematicaParticularInforme> getTematicaParticularOrg(String idOrganitzacio) {
    return dao.getTematicaParticularOrg(idOrganitzacio);
  }

  /**
   * String-id variant. The overload above takes an Organitzacio object instead.
   */
  public List getMunicipisOrganitzacio(String idOrganitzacio) {
    return dao.getMunicipisOrganitzacio(idOrganitzacio);
  }

  public int getTipusViaEntradaCount() {
    return dao.getTipusViaEntradaCount();
  }

  /**
   * Filtered list that pairs with getTipusViaEntradaCount for paging.
   */
  public List getTipusViaEntrada(Filtre filtre) {
    return dao.getTipusViaEntrada(filtre);
  }

  public void desarTipusViaEntrada(TipusViaEntrada tv) throws Exception {
    try {
      dao.save(tv);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * The esborrar* wrappers log and rethrow only SystemException. Other exceptions from the DAO
   * pass through without being logged here.
   */
  public void esborrarTipusViaEntrada(TipusViaEntrada tv) throws Exception {
    try {
      dao.delete(tv);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public int getPersonesFisiquesPerOrganitzacioCount(String idOrganitzacio) {
    return dao.getPersonesFisiquesPerOrganitzacioCount(idOrganitzacio);
  }

  public List getPersonesFisiquesPerOrganitzacio(Filtre filtre, String idOrganitzacio) {
    return dao.getPersonesFisiquesPerOrganitzacio(filtre, idOrganitzacio);
  }

  public int getPersonesFisiquesCount(Filtre filtre) {
    return dao.getPersonesFisiquesCount(filtre);
  }

  public void desarPersonaFisica(PersonaFisica pf) throws Exception {
    try {
      dao.save(pf);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Same "-1" marker as the other create* methods.
   */
  public PersonaFisica createPersonaFisica() {
    PersonaFisica pf = new PersonaFisica();
    pf.setIdString("-1");
    return pf;
  }

  public void esborrarPersona(Persona p) throws Exception {
    try {
      dao.delete(p);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public List<Organitzacio> getOrganitzacionsDePersona(String idPersona) {
    return dao.getOrganitzacionsDePersona(idPersona);
  }

  public int getPersonesJuridiquesCount(Filtre filtre) {
    return dao.getPersonesJuridiquesCount(filtre);
  }

  public List<TipusOrganisme> getTipusOrganismes() {
    return dao.getTipusOrganismes();
  }

  /**
   * Same "-1" marker as the other create* methods.
   */
  public PersonaJuridica createPersonaJuridica() {
    PersonaJuridica pj = new PersonaJuridica();
    pj.setIdString("-1");
    return pj;
  }

  public void desarPersonaJuridica(PersonaJuridica pj) throws Exception {
    try {
      dao.save(pj);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Only the legal person itself is saved here.
   */
  public void desarOrganitzacionsPerPersona(PersonaJuridica p, String idsOrgs) throws Exception {
    try {
      dao.save(p);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Splits the text into organisation ids and looks each one up.
   */
  private List<Organitzacio> getOrganitzacions(String idsOrgs) {
    List<Organitzacio> llista = new ArrayList<Organitzacio>();
    String id = "";
    // StringTokenizer treats each of '&' and '#' as a separate delimiter and skips empty tokens,
    // so "a&#&b" and "a#b" both give ["a","b"]. An id that contains either character would be
    // split.
    StringTokenizer st = new StringTokenizer(idsOrgs, "&#&");
    while (st.hasMoreTokens()) {
      id = st.nextToken();
      // Unknown ids add null entries, because the lookup result is added unchecked.
      llista.add(this.getOrganitzacio(id));
    }
    return llista;
  }

  public PersonaPerOrganitzacio getPersonaPerOrganitzacio(String idPersona, String idOrganitzacio) {
    return dao.getPersonaPerOrganitzacio(idPersona, idOrganitzacio);
  }

  /**
   * Unlike the other create* methods, no id is set here.
   */
  public PersonaPerOrganitzacio createPersonaPerOrganitzacio() {
    return new PersonaPerOrganitzacio();
  }

  public void desarPersonaPerOrganitzacio(PersonaPerOrganitzacio porg) throws Exception {
    try {
      dao.save(porg);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrarPersonaPerOrganitzacio(PersonaPerOrganitzacio porg) throws Exception {
    try {
      dao.delete(porg);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrar(TematicaParticularInforme element) throws Exception {
    try {
      dao.delete(element);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrar(TipusAcord element) throws Exception {
    try {
      dao.delete(element);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrar(TipusEmisorInforme element) throws Exception {
    try {
      dao.delete(element);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrar(TipusPasTramitacioInforme element) throws Exception {
    try {
      dao.delete(element);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Only SystemException is logged here. Other exceptions from the save still propagate, because
   * the method declares Exception.
   */
  public void desarSector(Sector s) throws Exception {
    try {
      dao.save(s);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrarSector(Sector s) throws Exception {
    try {
      dao.delete(s);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public List<ENP> getENPsOrganitzacio(String idOrganitzacio) {
    return dao.getENPsOrganitzacio(idOrganitzacio);
  }

  public List<Sector> getSectors(Filtre filtre) {
    return dao.getSectors(filtre);
  }

  public int getSectorsCount(Filtre filtre) {
    return dao.getSectorsCount(filtre);
  }

  public List<Sector> getSectorsPerOrganitzacio(String idOrganitzacio) {
    return dao.getSectorsPerOrganitzacio(idOrganitzacio);
  }

  public int getFinquesCount(Filtre filtre) {
    return dao.getFinquesCount(filtre);
  }

  public void desarFinca(Finca f) throws Exception {
    try {
      dao.save(f);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrarFinca(Finca f) throws Exception {
    try {
      dao.delete(f);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public int getTipusAcondicionamentsPistesCount(Filtre filtre) {
    return dao.getTipusAcondicionamentsPistesCount(filtre);
  }

  public List<TipusAcondicionament> getTipusAcondicionamentsPistes(Filtre filtre) {
    return dao.getTipusAcondicionamentsPistes(filtre);
  }

  public void desarTipusAcondicionament(TipusAcondicionament t) throws Exception {
    try {
      dao.save(t);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrarTipusAcondicionament(TipusAcondicionament t) throws Exception {
    try {
      dao.delete(t);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public int getTecnicsCount(Filtre filtre) {
    return dao.getTecnicsCount(filtre);
  }

  public List getTecnics(Filtre filtre) {
    return dao.getTecnics(filtre);
  }

  public Finca createFinca() {
    Finca element = new Finca();
    element.setIdString("-1");
    return element;
  }

  /**
   * Rows for spreadsheet export, filtered the same way as the report lists.
   */
  public List getInformesXLS(Filtre filtre) {
    return dao.getInformesXLS(filtre);
  }

  /**
   * Delegates to the per-organisation authority check with the edit authority for physical
   * persons. The next method does the same with the delete authority.
   */
  public void comprovarPermisosEdicioPersonaFisica(PersonaFisica t, Usuari usuari) throws Exception {
    this.checkAuthorityPersonaPerOrganitzacio(t, usuari, "ROLE_TESAURE_PERSONAFISICA_EDICIO");

  }

  public void comprovarPermisosEsborrarPersonaFisica(PersonaFisica t, Usuari usuari) throws Exception {
    this.checkAuthorityPersonaPerOrganitzacio(t, usuari, "ROLE_TESAURE_PERSONAFISICA_ESBORRAT");


  }

  /**
   * Passes when the DAO returns at least one grant that matches the user, the named authority and,
   * when known, the item's organisation. Otherwise it throws AccessDeniedException, which is an
   * unchecked Acegi exception.
   */
  private void checkAuthorityTipusPasTramitacioPerOrganitzacio(TipusPasTramitacioInforme p, Usuari usuari, String authority) throws AccessDeniedException {
    Filtre filtre = new Filtre();
    filtre.getParametres().put("idUsuari", usuari.getIdString());
    filtre.getParametres().put("idAuthority", authority);
    // The item's organisation must be non-null. When its id is null, the filter carries no
    // idOrganitzacio key at all.
    String idOrganitzacio = p.getOrg().getIdString();
    if (idOrganitzacio != null) {
      filtre.getParametres().put("idOrganitzacio", idOrganitzacio);
    }

    List<PermisUsuariOrganitzacioAuthority> permisos = this.getPermisosUsuarisOrganitzacioAuthority(filtre);
    if (permisos.size() > 0) {
      return;
    }
    // An empty message. Callers tell this failure apart only by the exception type.
    throw new AccessDeniedException("");
  }

  /**
   * Same check as for processing-step types, keyed on the report type's organisation.
   */
  private void checkAuthorityTipusInformePerOrganitzacio(TipusInforme t, Usuari usuari, String authority) throws AccessDeniedException {
    Filtre filtre = new Filtre();
    filtre.getParametres().put("idUsuari", usuari.getIdString());
    filtre.getParametres().put("idAuthority", authority);
    String idOrganitzacio = t.getOrganitzacio().getIdString();
    if (idOrganitzacio != null) {
      filtre.getParametres().put("idOrganitzacio", idOrganitzacio);
    }

    List<PermisUsuariOrganitzacioAuthority> permisos = this.getPermisosUsuarisOrganitzacioAuthority(filtre);
    if (permisos.size() > 0) {
      return;
    }
    throw new AccessDeniedException("");
  }

  /**
   * Same check, but the organisation is the one the DAO links to the person. When the DAO returns
   * null, no organisation key is added.
   */
  private void checkAuthorityPersonaPerOrganitzacio(Persona t, Usuari usuari, String authority) throws AccessDeniedException {
    Filtre filtre = new Filtre();
    filtre.getParametres().put("idUsuari", usuari.getIdString());
    filtre.getParametres().put("idAuthority", authority);
    // One extra DAO call resolves the person's organisation before the grant query.
    String orgPersona = this.getIdOrganitzacioDePersona(t);
    if (orgPersona != null) {
      filtre.getParametres().put("idOrganitzacio", orgPersona);
    }

    List<PermisUsuariOrganitzacioAuthority> permisos = this.getPermisosUsuarisOrganitzacioAuthority(filtre);
    if (permisos.size() > 0) {
      return;
    }
    throw new AccessDeniedException("");
  }

  public String getIdOrganitzacioDePersona(Persona t) {
    return dao.getIdOrganitzacioDePersona(t);
  }

  public List<PermisUsuariOrganitzacioAuthority> getPermisosUsuarisOrganitzacioAuthority(Filtre filtre) {
    return dao.getPermisosUsuarisOrganitzacioAuthority(filtre);
  }

  public PersonaPerOrganitzacio getPersonaOrganitzacioDePersona(String idString) {
    return dao.getPersonaOrganitzacioDePersona(idString);
  }

  public void comprovarPermisosEdicioPersonaJuridica(PersonaJuridica t, Usuari usuari) throws Exception {
    this.checkAuthorityPersonaPerOrganitzacio(t, usuari, "ROLE_TESAURE_PERSONAJURIDICA_EDICIO");
  }

  public void comprovarPermisosEsborrarPersonaJuridica(PersonaJuridica t, Usuari usuari) throws Exception {
    this.checkAuthorityPersonaPerOrganitzacio(t, usuari, "ROLE_TESAURE_PERSONAJURIDICA_ESBORRAT");
  }

  /**
   * Same "-1" marker as the other create* methods.
   */
  public TipusInforme createTipusInforme() {
    TipusInforme t = new TipusInforme();
    t.setIdString("-1");
    return t;
  }

  public void desarTipusInforme(TipusInforme t) throws Exception {
    try {
      dao.save(t);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  public void esborrarTipusInforme(TipusInforme t) throws Exception {
    try {
      dao.delete(t);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Each of these comprovar* methods returns normally when access is allowed and throws
   * AccessDeniedException otherwise.
   */
  public void comprovarPermisosEdicioTipusInforme(TipusInforme t, Usuari usuari) {
    this.checkAuthorityTipusInformePerOrganitzacio(t, usuari, "ROLE_TESAURE_TIPUSINFORME_EDICIO");
  }

  public void comprovarPermisosEsborrarTipusInforme(TipusInforme t, Usuari usuari) {
    this.checkAuthorityTipusInformePerOrganitzacio(t, usuari, "ROLE_TESAURE_TIPUSINFORME_ESBORRAT");
  }

  public int getTipusInformeCount(Filtre filtre) {
    return dao.getTipusInformeCount(filtre);
  }

  public List<TipusInforme> getTipusInforme(Filtre filtre) {
    return dao.getTipusInforme(filtre);
  }

  /**
   * Returns the DAO-built query text for this user's reports unchanged.
   */
  public String getCQLInformesUsuari(Usuari u) {
    return dao.getCQLInformesUsuari(u);
  }

  public List getRequerimentsXLS(Filtre filtreAPassar) {
    return dao.getRequerimentsXLS(filtreAPassar);
  }

  public List getViesEntradaXLS() {
    return dao.getViesEntradaXLS();

  }

  public List getPersonesFisiquesXLS(Filtre filtreAPassar) {
    return dao.getPersonesFisiquesXLS(filtreAPassar);
  }

  public void comprovarPermisosEdicioTipusPasTramitacio(TipusPasTramitacioInforme p, Usuari usuari) {
    this.checkAuthorityTipusPasTramitacioPerOrganitzacio(p, usuari, "ROLE_TESAURE_TIPUSPASTRAMITACIO_EDICIO");
  }

  public void comprovarPermisosEsborrarTipusPasTramitacio(TipusPasTramitacioInforme p, Usuari usuari) {
    this.checkAuthorityTipusPasTramitacioPerOrganitzacio(p, usuari, "ROLE_TESAURE_TIPUSPASTRAMITACIO_ESBORRAT");
  }

  public int getTipusAcordsCount() {
    return dao.getTipusAcordsCount();
  }

  /**
   * Each method passes a fixed authority name, exactly as written, to
   * checkAuthorityTipusEmisorPerOrganitzacio.
   */
  public void comprovarPermisosEdicioTipusEmisor(TipusEmisorInforme element, Usuari usuari) {
    this.checkAuthorityTipusEmisorPerOrganitzacio(element, usuari, "ROLE_TESAURE_TIPUSPASTRAMITACIO_EDICIO");
  }

  public void comprovarPermisosEsborrarTipusEmisor(TipusEmisorInforme element, Usuari usuari) {
    this.checkAuthorityTipusEmisorPerOrganitzacio(element, usuari, "ROLE_TESAURE_TIPUSPASTRAMITACIO_ESBORRAT");
  }

  /**
   * Same grant query as the other per-organisation checks, keyed on the emitter type's
   * organisation, which must be non-null.
   */
  private void checkAuthorityTipusEmisorPerOrganitzacio(TipusEmisorInforme element, Usuari usuari, String authority) {
    Filtre filtre = new Filtre();
    filtre.getParametres().put("idUsuari", usuari.getIdString());
    filtre.getParametres().put("idAuthority", authority);
    String idOrganitzacio = element.getOrganitzacio().getIdString();
    if (idOrganitzacio != null) {
      filtre.getParametres().put("idOrganitzacio", idOrganitzacio);
    }

    List<PermisUsuariOrganitzacioAuthority> permisos = this.getPermisosUsuarisOrganitzacioAuthority(filtre);
    if (permisos.size() > 0) {
      return;
    }
    throw new AccessDeniedException("");
  }

  /**
   * Each method passes a fixed authority name, exactly as written, to
   * checkAuthorityTipusAcondicionamentPerOrganitzacio.
   */
  public void comprovarPermisosEdicioTipusAcondicionament(TipusAcondicionament a, Usuari usuari) {
    this.checkAuthorityTipusAcondicionamentPerOrganitzacio(a, usuari, "ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO");
  }

  public void comprovarPermisosEsborrarTipusAcondicionament(TipusAcondicionament a, Usuari usuari) {
    this.checkAuthorityTipusAcondicionamentPerOrganitzacio(a, usuari, "ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO");
  }

  /**
   * Same grant query as the other per-organisation checks, keyed on the work type's organisation.
   */
  private void checkAuthorityTipusAcondicionamentPerOrganitzacio(TipusAcondicionament a, Usuari usuari, String authority) {
    Filtre filtre = new Filtre();
    filtre.getParametres().put("idUsuari", usuari.getIdString());
    filtre.getParametres().put("idAuthority", authority);
    String idOrganitzacio = a.getOrganitzacio().getIdString();
    if (idOrganitzacio != null) {
      filtre.getParametres().put("idOrganitzacio", idOrganitzacio);
    }

    List<PermisUsuariOrganitzacioAuthority> permisos = this.getPermisosUsuarisOrganitzacioAuthority(filtre);
    if (permisos.size() > 0) {
      return;
    }
    throw new AccessDeniedException("");
  }

  public List<Forest> getForests() {
    return dao.getForests();
  }

  public void desarForest(Forest f) throws Exception {
    try {
      dao.save(f);
    } catch (Exception ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }

  /**
   * Passes the list of organisations to the DAO, which returns the municipalities for all of them
   * in one call.
   */
  public List<Municipi> getMunicipisOrganitzacions(List<Organitzacio> orgs) {
    return dao.getMunicipisOrganitzacions(orgs);
  }

  /**
   * Count that pairs with the filtered forest list below for paging.
   */
  public int getForestsCount() {
    return dao.getForestsCount();
  }

  public List<Forest> getForests(Filtre f) {
    return dao.getForests(f);
  }

  public List<Municipi> getMunicipis(Filtre f) {
    return dao.getMunicipis(f);
  }

  /**
   * Like the other delete wrappers, it logs and rethrows only SystemException.
   */
  public void esborrarForest(Forest f) throws Exception {
    try {
      dao.delete(f);
    } catch (SystemException ex) {
      Logger.getLogger(InformesService.class.getName()).log(Level.SEVERE, null, ex);
      throw ex;
    }
  }
}
