/*
 * Declares one contract for reading and writing reports, requirements and the catalogues around
 * them. Reads come as lookups by String id, as whole lists, and as Filtre-based lists with a
 * separate int count that takes the same Filtre type. Writes go through desar and esborrar methods
 * that declare a checked Exception, so every caller must catch or rethrow. An Informe is saved
 * either whole or one form section at a time from a parameter map. Permission checks take the
 * entity and an Usuari. LlistarTecnicsComboJSONController holds the service as this type and calls
 * it only through these signatures.
 */
package cat.creaf.sipan.informes.service;

import Filtres.Filtre;
import GLimAdmObjOO.Comarca;
import GLimAdmObjOO.Municipi;
import GLimAdmObjOO.Provincia;
import MENPsObj.ENP;
import MInfReq.Informes.Obj.AmbitInforme;
import MInfReq.Informes.Obj.Atorgament;
import MInfReq.Informes.Obj.Finca;
import MInfReq.Informes.Obj.Forest;
import MInfReq.Informes.Obj.GrupPasTramitacio;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.InformeForestal;
import MInfReq.Informes.Obj.InformeForestalAMNGIR;
import MInfReq.Informes.Obj.PersonaPerOrganitzacio;
import MInfReq.Informes.Obj.Sector;
import MInfReq.Informes.Obj.Solicitud;
import MInfReq.Informes.Obj.TematicaComuInforme;
import MInfReq.Informes.Obj.TematicaParticularInforme;
import MInfReq.Informes.Obj.TipusAcondicionament;
import MInfReq.Informes.Obj.TipusAcord;
import MInfReq.Informes.Obj.TipusEmisorInforme;
import MInfReq.Informes.Obj.TipusInforme;
import MInfReq.Informes.Obj.TipusPasTramitacioInforme;
import MInfReq.Informes.Obj.TipusViaEntrada;
import MInfReq.Requeriments.Obj.Requeriment;
import MMediaObj.Document;
import MSIPANBasicObj.Persona;
import MSIPANBasicObj.PersonaFisica;
import MSIPANBasicObj.PersonaJuridica;
import MSIPANBasicObj.TipusOrganisme;
import MSIPANGeneral.AreaOrganitzacio;
import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.Tecnic;
import MSeguretatObj.Usuari;
import MTaxons.Model.Taxon;
import java.util.List;
import java.util.Map;

/** The report and requirement operations the controllers and transformers call. */
public interface IInformesService {

    List<Finca> getFinques();

    /**
     * Filtre overload of getFinques(); getFinquesCount accepts the same Filtre type and returns an
     * int instead of the list.
     */
    List<Finca> getFinques(Filtre filtre);

    List<GrupPasTramitacio> getGrupsPassosTramitacions();

    Informe getInforme(String idInforme);

    List<Informe> getInformes();

    Persona getPersona(String id);

    List<Sector> getSectors();

    /**
     * Each catalogue type has a create, desar and esborrar method that together form its write
     * path; only desar and esborrar declare Exception, so create needs no try block.
     */
    TematicaParticularInforme createTematicaParticular();

    void desarTematicaParticularInforme(TematicaParticularInforme element) throws Exception;

    TematicaParticularInforme getTematicaParticularInforme(String id);

    List<TematicaComuInforme> getTematiquesComunesInformes();

    List<TematicaParticularInforme> getTematiquesParticularsInformes();

    List<TematicaParticularInforme> getTematiquesParticularsInformes(Filtre filtre);

    /**
     * Returns an int rather than a List for the same Filtre type that
     * getTematiquesParticularsInformes(Filtre) accepts.
     */
    int countTematiquesParticularsInformes(Filtre filtre);

    TipusAcondicionament getTipusAcondicionament(String id);

    List<TipusAcondicionament> getTipusAcondicionaments();

    TipusAcord createTipusAcord();

    void desarTipusAcord(TipusAcord element) throws Exception;

    TipusAcord getTipusAcord(String idTipusAcord);

    List<TipusAcord> getTipusAcords();

    List<TipusAcord> getTipusAcords(Filtre filtre);

    TipusEmisorInforme createTipusEmisorInforme();

    void desarTipusEmisorInforme(TipusEmisorInforme element) throws Exception;

    TipusEmisorInforme getTipusEmisor(String idTipusEmisor);

    List<TipusEmisorInforme> getTipusEmisorsInformes();

    int countTipusEmisorsInformes(Filtre filtre);

    List<TipusEmisorInforme> getTipusEmisorsInformes(Filtre filtre);

    TipusInforme getTipusInforme(String id);

    /**
     * Narrows by a String organisation id, unlike the no-argument overload below, which takes no
     * organisation.
     */
    List<TipusInforme> getTipusInformes(String idOrganitzacio);

    List<TipusInforme> getTipusInformes();

    TipusPasTramitacioInforme createTipusPasTramitacioInforme();

    void desarTipusPasTramitacioInforme(TipusPasTramitacioInforme element) throws Exception;

    TipusPasTramitacioInforme getTipusPasTramitacioInformes(String id);

    List<TipusPasTramitacioInforme> getTipusPassosTramitacionsInformes();

    List<TipusPasTramitacioInforme> getTipusPassosTramitacionsInformes(Filtre filtre);

    int countTipusPassosTramitacionsInformes(Filtre filtre);

    List<TipusViaEntrada> getTipusViesEntrada();

    TipusViaEntrada getTipusViaEntrada(String id);

    List<Requeriment> getRequeriments();

    List<Municipi> getMunicipisOrganitzacio(Organitzacio o);

    TipusOrganisme getTipusOrganisme(String idOrganisme);

    List<TipusOrganisme> getOrganismes();

    List<Organitzacio> getOrganitzacions();

    Tecnic getTecnic(String id);

    List<Tecnic> getTecnics();

    /**
     * Count and list of reports for one Filtre type; getNumRequeriments and
     * getRequeriments(Filtre) follow the same pairing for requirements.
     */
    int getNumInformes(Filtre filtre);

    List<Informe> getInformes(Filtre filtre);

    int getNumRequeriments(Filtre filtre);

    List<Requeriment> getRequeriments(Filtre filtre);

    Organitzacio getOrganitzacio(String id);

    List<Integer> getAnys();

    /**
     * Both overloads return years as List<Integer>; this one takes two int years as bounds.
     */
    List<Integer> getAnys(int anyInici, int anyFi);

    Solicitud getSolicitud(String idSolicitud);

    Solicitud createSolicitud();

    Taxon getTaxon(String idTaxon);

    Atorgament getAtorgament(String idAtorgament);

    Atorgament createAtorgament();

    AmbitInforme getAmbitInforme(String id);

    AmbitInforme createAmbitInforme();

    AreaOrganitzacio getAreaOrganitzacio(String idArea);

    Document getDocument(String idDoc);

    ENP getENP(String idEnp);

    Finca getFinca(String idFinca);

    InformeForestal getInformeForestal(String idInformeForestal);

    InformeForestalAMNGIR getInformeForestalAMNGIR(String idInformeForestal);

    Requeriment getRequeriment(String idRequeriment);

    Forest getForest(String id);

    Sector getSectorENP(String id);

    /**
     * Overloaded on Informe and Requeriment, each giving that record's sectors as one String.
     */
    String getSectorsString(Informe informe);

    String getSectorsString(Requeriment requeriment);

    int getNumFotosInforme(String id);

    int getNumDocumentsInforme(String id);

    /**
     * The two int arguments select which documents of the report come back; getNumDocumentsInforme
     * takes the same String id and returns an int count.
     */
    List<Document> getDocumentsInforme(String id, int primerRegistre, int numRegistresARetornar);

    /**
     * Saves the whole report in one call, unlike the section savers below, which each take one
     * form's parameters.
     */
    void desar(Informe informe) throws Exception;

    /**
     * The section savers all take the Informe plus a Map<String, String> of request parameters and
     * may throw any Exception.
     */
    void desarDadesBasiques(Informe informe, Map<String, String> parametres) throws Exception;

    void desarPromotorSolicitant(Informe informe, Map<String, String> parametres) throws Exception;

    void desarTipologiaSubvencio(Informe informe, Map<String, String> parametres) throws Exception;

    void desarUbicacio(Informe informe, Map<String, String> parametres) throws Exception;

    void desarHistorial(Informe informe, Map<String, String> parametres) throws Exception;

    void desarTramitacio(Informe informe, Map<String, String> parametres) throws Exception;

    void desarForestal(Informe informe, Map<String, String> parametres) throws Exception;

    void desarForestalAMNGIR(Informe informe, Map<String, String> parametres) throws Exception;

    void desarSortida(Informe informe, Map<String, String> parametres) throws Exception;

    /**
     * Documents, images and cartography take Map<String, Object>, so their parameter values need
     * not be Strings, unlike the other sections' maps.
     */
    void desarDocuments(Informe informe, Map<String, Object> parametres) throws Exception;

    void desarImatges(Informe informe, Map<String, Object> parametres) throws Exception;

    void desarCartografia(Informe informe, Map<String, Object> parametres) throws Exception;

    /**
     * Each converter takes JSON text and the target Informe and returns void, so its effect cannot
     * come back as a return value; the converir and convertir spellings are distinct method names
     * and must be called exactly as declared.
     */
    void convertirDadesAcordsJSON(String json, Informe informe);

    void converirDadesVialsJSON(String json, Informe informe);

    void converirDadesFinquesJSON(String json, Informe informe);

    void converirDadesAcondicionamentsJSON(String json, Informe informe);

    void converirDadesSolicitudsJSON(String json, Informe informe);

    void converirDadesAtorgamentJSON(String json, Informe informe);

    void converirDadesPassosTramitacioJSON(String json, Informe informe);

    void converirDadesInformesJSON(String json, Informe informe);

    void convertirDadesAmbitsJSON(String json, Informe informe);

    void convertirDadesForestsJSON(String json, Informe informe);

    void converirDadesSectorsJSON(String json, Informe informe);

    void converirDadesTematiquesParticularsJSON(String json, Informe informe);

    /**
     * Returns void and declares Exception, so a refusal reaches the caller as a thrown exception
     * rather than a result.
     */
    void comprovarPermisosEdicioInforme(Informe informe, Usuari usuari) throws Exception;

    void comprovarPermisosEsborrarInforme(Informe informe, Usuari usuari) throws Exception;

    /**
     * Unlike the other permission methods, this returns data: a List<PersonaJuridica> for the
     * given Usuari, and may throw.
     */
    List<PersonaJuridica> getOrganitzacionsAmbAlgunPermis(Usuari usuari) throws Exception;

    /**
     * Takes the year as an int and the organisation as a String id, and returns a boxed Integer.
     */
    Integer getSeguentNumeroInforme(int any, String idOrganitzacio);

    /**
     * Same name as getTipusInforme(String id), which returns one element, and
     * getTipusInforme(Filtre); this overload takes two Strings and returns a list.
     */
    List<TipusInforme> getTipusInforme(String cadenaOrgs, String cadenaCodiTipus);

    List<TematicaParticularInforme> getTematicaParticularOrg(String idOrganitzacio);

    /**
     * Raw List, unlike the typed getMunicipisOrganitzacio(Organitzacio), so callers get no
     * compile-time element type and must cast.
     */
    List getMunicipisOrganitzacio(String idOrganitzacio);

    /**
     * Takes no Filtre, while the list beside it does, so the count and the filtered list can
     * differ.
     */
    int getTipusViaEntradaCount();

    /**
     * Raw List return; the XLS listings and getTecnics(Filtre) are raw as well, so each element is
     * cast by the caller.
     */
    List getTipusViaEntrada(Filtre filtre);

    void desarTipusViaEntrada(TipusViaEntrada tv) throws Exception;

    void esborrarTipusViaEntrada(TipusViaEntrada tv) throws Exception;

    int getPersonesFisiquesCount(Filtre filtre);

    void desarPersonaFisica(PersonaFisica pf) throws Exception;

    PersonaFisica createPersonaFisica();

    void esborrarPersona(Persona p) throws Exception;

    int getPersonesJuridiquesCount(Filtre filtre);

    List<TipusOrganisme> getTipusOrganismes();

    PersonaJuridica createPersonaJuridica();

    void desarPersonaJuridica(PersonaJuridica pj) throws Exception;

    /**
     * Looked up by two String ids, one for the person and one for the organisation.
     */
    PersonaPerOrganitzacio getPersonaPerOrganitzacio(String idPersona, String idOrganitzacio);

    PersonaPerOrganitzacio createPersonaPerOrganitzacio();

    void desarPersonaPerOrganitzacio(PersonaPerOrganitzacio porg) throws Exception;

    void esborrarPersonaPerOrganitzacio(PersonaPerOrganitzacio porg) throws Exception;

    void esborrar(TematicaParticularInforme element) throws Exception;

    void esborrar(TipusAcord element) throws Exception;

    void esborrar(TipusEmisorInforme element) throws Exception;

    void esborrar(TipusPasTramitacioInforme element) throws Exception;

    void desarSector(Sector s) throws Exception;

    void esborrarSector(Sector s) throws Exception;

    List<ENP> getENPsOrganitzacio(String idOrganitzacio);

    List<Sector> getSectors(Filtre filtre);

    int getSectorsCount(Filtre filtre);

    List<Sector> getSectorsPerOrganitzacio(String idOrganitzacio);

    int getFinquesCount(Filtre filtre);

    void desarFinca(Finca f) throws Exception;

    void esborrarFinca(Finca f) throws Exception;

    int getTipusAcondicionamentsPistesCount(Filtre filtre);

    List<TipusAcondicionament> getTipusAcondicionamentsPistes(Filtre filtre);

    void desarTipusAcondicionament(TipusAcondicionament t) throws Exception;

    void esborrarTipusAcondicionament(TipusAcondicionament t) throws Exception;

    List getTecnics(Filtre filtre);

    Finca createFinca();

    List getInformesXLS(Filtre filtre);

    void comprovarPermisosEdicioPersonaFisica(PersonaFisica pf, Usuari usuari) throws Exception;

    void comprovarPermisosEsborrarPersonaFisica(PersonaFisica pf, Usuari usuari) throws Exception;

    String getIdOrganitzacioDePersona(Persona persona);

    PersonaPerOrganitzacio getPersonaOrganitzacioDePersona(String idString);

    void comprovarPermisosEdicioPersonaJuridica(PersonaJuridica pj, Usuari usuari) throws Exception;

    void comprovarPermisosEsborrarPersonaJuridica(PersonaJuridica pj, Usuari usuari) throws Exception;

    TipusInforme createTipusInforme();

    void desarTipusInforme(TipusInforme t) throws Exception;

    void esborrarTipusInforme(TipusInforme t) throws Exception;

    /**
     * These permission checks for report types declare no checked exception, so callers need no
     * catch and any refusal would have to be an unchecked exception.
     */
    void comprovarPermisosEdicioTipusInforme(TipusInforme t, Usuari usuari);

    void comprovarPermisosEsborrarTipusInforme(TipusInforme t, Usuari usuari);

    int getTipusInformeCount(Filtre filtre);

    List<TipusInforme> getTipusInforme(Filtre filtre);

    String getCQLInformesUsuari(Usuari u);

    List getRequerimentsXLS(Filtre filtreAPassar);

    List getViesEntradaXLS();

    List getPersonesFisiquesXLS(Filtre filtreAPassar);

    void comprovarPermisosEdicioTipusPasTramitacio(TipusPasTramitacioInforme p, Usuari usuari);

    void comprovarPermisosEsborrarTipusPasTramitacio(TipusPasTramitacioInforme p, Usuari usuari);

    /**
     * Takes no Filtre, while getTipusAcords has both an unfiltered and a Filtre overload.
     */
    int getTipusAcordsCount();

    void comprovarPermisosEdicioTipusEmisor(TipusEmisorInforme element, Usuari usuari);

    void comprovarPermisosEsborrarTipusEmisor(TipusEmisorInforme element, Usuari usuari);

    void comprovarPermisosEdicioTipusAcondicionament(TipusAcondicionament a, Usuari usuari);

    void comprovarPermisosEsborrarTipusAcondicionament(TipusAcondicionament a, Usuari usuari);

    List<Forest> getForests();

    void desarForest(Forest f) throws Exception;

    /**
     * getForestsCount takes no arguments, while getForests has a Filtre overload.
     */
    int getForestsCount();

    List<Forest> getForests(Filtre f);

    List<Municipi> getMunicipis(Filtre f);

    void esborrarForest(Forest f) throws Exception;

    Municipi getMunicipi(String idMunicipi);

    Comarca getComarca(String idComarca);

    Provincia getProvincia(String idProvincia);

    List<Provincia> getProvincies();

    /**
     * The wildcard lets callers read each element as a Persona but not add elements to the
     * returned list.
     */
    List<? extends Persona> getPersonesFisiques(Filtre filtre);

    List<? extends Persona> getPersonesJuridiques(Filtre filtre);

    /**
     * Takes a String organisation id and an int year.
     */
    List<AreaOrganitzacio> getAreesOrganitzacions(String idOrganitzacio, int any);

    /**
     * LlistarTecnicsComboJSONController calls this overload only with an id that is not null,
     * empty or "-1".
     */
    List<Tecnic> getTecnics(String idOrganitzacio);
}
