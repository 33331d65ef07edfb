package cat.creaf.sipan.informes.dao;

import Dates.AritmeticaDates;

import Filtres.Filtre;

import GLimAdmObjOO.Municipi;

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
import MSIPANGeneral.SIPANDAO;
import MSIPANGeneral.Tecnic;

import MSeguretatObj.SIPANAuthority;
import MSeguretatObj.Usuari;

import MTaxons.Model.Taxon;

import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.persistence.Entity;

import org.hibernate.EmptyInterceptor;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The reports and requirements DAO. Its database is the H2 file {@code <dir>/informes}, where dir is
 * the system property informes.db.dir (default target/db); the schema follows the entities and the
 * seed rows of dades-inicials.sql are loaded once, into an empty database.
 */
public class InformesDAO extends SIPANDAO {

    /** Packages whose @Entity classes are stored. */
    private static final String[] PAQUETS = {"MSIPANBasicObj", "MSIPANGeneral", "MInfReq", "GLimAdmObjOO", "MENPsObj",
        "MMediaObj", "MNormativaObj", "MTaxons", "MSeguretatObj", "cat/creaf/sipan/administracio",
        "cat/creaf/sipan/MGeometriaWrapper"};

    /**
     * Left joins keep reports that have no organisation, type, technician or area. The aliases o,
     * ti, t and a are what the criteria and sort paths refer to.
     */
    private static final String FROM_INFORMES = "from Informe i left join i.organitzacio o left join i.tipusInforme ti"
            + " left join i.tecnic t left join i.areaGestio a";

    /** Sort keys of the report list (TransformadorInformeJSON's columns) and their paths. */
    private static final String[] ORDRE_INFORMES = {"codi", "i.numeroInforme", "numeroExpedient", "i.numeroInforme",
        "anno", "i.anno", "organitzacio", "o.codiOrganitzacio", "tipus", "ti.codiTipus", "tecnic", "t.nomUsuari",
        "titol", "i.titol", "nom", "i.titol"};

    /** The report date each value of the "critdata" criterion bounds. */
    private static final Map<String, String> DATES_INFORME = new HashMap<String, String>();

    static {
        // Any other critdata value has no entry here, so consultaInformes adds no date bounds for
        // it.
        DATES_INFORME.put("entrada", "i.dataEntradaInforme");
        DATES_INFORME.put("caducitat", "i.dataCaducitatInforme");
        DATES_INFORME.put("sortida", "i.dataSortidaInforme");
    }

    /**
     * Left joins keep requirements that have no organisation, report, technician, type or area.
     * The alias inf is used by the export's columns.
     */
    private static final String FROM_REQUERIMENTS = "from Requeriment r left join r.organitzacio o left join r.informe inf"
            + " left join r.tecnic t left join r.tipusRequeriment tr left join r.areaGestio a";

    public void init() throws Exception {
        // A relative directory resolves against the process's working directory.
        String dir = new File(System.getProperty("informes.db.dir", "target/db")).getAbsolutePath();
        Configuration cfg = new Configuration();
        cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
        cfg.setProperty("hibernate.connection.url", "jdbc:h2:file:" + dir + "/informes");
        cfg.setProperty("hibernate.connection.username", "sa");
        cfg.setProperty("hibernate.connection.password", "");
        cfg.setProperty("hibernate.connection.pool_size", "10");
        cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        // update adds missing tables and columns to match the entities, and drops none.
        cfg.setProperty("hibernate.hbm2ddl.auto", "update");
        // getCurrentSession returns the session bound to the calling thread, which is what
        // FiltreSessioHibernate's per-request transaction relies on.
        cfg.setProperty("hibernate.current_session_context_class", "thread");
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        for (String paquet : PAQUETS) {
            // classpath*: searches every jar and directory, so entities of these packages in
            // dependencies are found too.
            for (Resource r : resolver.getResources("classpath*:" + paquet + "/**/*.class")) {
                String url = r.getURL().toString();
                // The class name is the URL from the package path onwards, without ".class" and
                // with slashes turned to dots. For example,
                // ".../MInfReq/Informes/Obj/Informe.class" gives "MInfReq.Informes.Obj.Informe".
                // Nested classes keep their "$" and load as such.
                String nom = url.substring(url.lastIndexOf(paquet + "/"), url.length() - ".class".length()).replace('/', '.');
                // Loads and initialises every class scanned, not only entities; one that fails to
                // load aborts init.
                Class<?> classe = Class.forName(nom);
                if (classe.isAnnotationPresent(Entity.class)) {
                    cfg.addAnnotatedClass(classe);
                }
            }
        }
        // An object whose id is "-1" is new: it is inserted and gets its id from the generator.
        cfg.setInterceptor(new EmptyInterceptor() {
            @Override
            public Boolean isTransient(Object entitat) {
                // Null for every other object leaves the transient check to Hibernate.
                return entitat instanceof ObjecteSIPAN && "-1".equals(((ObjecteSIPAN) entitat).getIdString()) ? Boolean.TRUE : null;
            }
        });
        // Built after the interceptor and every entity are registered on cfg; later changes to cfg
        // do not reach this factory.
        setSessionFactory(cfg.buildSessionFactory());
        // Runs after the factory exists, because the seed check queries through it.
        carregarDadesInicials();
    }

    public void close() {
        getSessionFactory().close();
    }

    private void carregarDadesInicials() throws Exception {
        Session s = getSessionFactory().openSession();
        Transaction tx = s.beginTransaction();
        try {
            // The seed is loaded only when there are no users. A populated database is left as it
            // is, but one with other rows and no users is seeded again.
            Number usuaris = (Number) s.createQuery("select count(u) from Usuari u").uniqueResult();
            if (usuaris.intValue() == 0) {
                InputStream in = InformesDAO.class.getResourceAsStream("/dades-inicials.sql");
                // The \A delimiter reads the whole stream as one token. A missing resource makes
                // Scanner throw, and an empty one makes next throw; either rolls back.
                String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                // A statement ends at a ";" followed by a line end or by the end of the file. A
                // ";" inside a line, for example in a string literal, does not split it.
                for (String sentencia : sql.split(";\\s*(\r?\n|$)")) {
                    if (sentencia.trim().length() > 0) {
                        s.createNativeQuery(sentencia).executeUpdate();
                    }
                }
            }
            tx.commit();
        } catch (Exception ex) {
            // Rolls back and rethrows, so init fails and leaves no partly seeded database.
            tx.rollback();
            throw ex;
        } finally {
            s.close();
        }
    }

    /* By id: null for an unknown id and for null, "" or "-1". */

    public Informe getInforme(String id) {
        return get(Informe.class, id);
    }

    public InformeForestal getInformeForestal(String id) {
        return get(InformeForestal.class, id);
    }

    public InformeForestalAMNGIR getInformeForestalAMNGIR(String id) {
        return get(InformeForestalAMNGIR.class, id);
    }

    public Organitzacio getOrganitzacio(String id) {
        return get(Organitzacio.class, id);
    }

    public AreaOrganitzacio getAreaOrganitzacio(String id) {
        return get(AreaOrganitzacio.class, id);
    }

    public TipusOrganisme getTipusOrganisme(String id) {
        return get(TipusOrganisme.class, id);
    }

    public Tecnic getTecnic(String id) {
        return get(Tecnic.class, id);
    }

    public TipusInforme getTipusInforme(String id) {
        return get(TipusInforme.class, id);
    }

    public TipusViaEntrada getTipusViaEntrada(String id) {
        return get(TipusViaEntrada.class, id);
    }

    public AmbitInforme getAmbitInforme(String id) {
        return get(AmbitInforme.class, id);
    }

    public Atorgament getAtorgament(String id) {
        return get(Atorgament.class, id);
    }

    public Solicitud getSolicitud(String id) {
        return get(Solicitud.class, id);
    }

    public Taxon getTaxon(String id) {
        return get(Taxon.class, id);
    }

    public ENP getENP(String id) {
        return get(ENP.class, id);
    }

    public Finca getFinca(String id) {
        return get(Finca.class, id);
    }

    public Forest getForest(String id) {
        return get(Forest.class, id);
    }

    public Persona getPersona(String id) {
        return get(Persona.class, id);
    }

    public Requeriment getRequeriment(String id) {
        return get(Requeriment.class, id);
    }

    public Sector getSectorENP(String id) {
        return get(Sector.class, id);
    }

    public TematicaParticularInforme getTematicaParticularInforme(String id) {
        return get(TematicaParticularInforme.class, id);
    }

    public TematicaComuInforme getTematicaComuInforme(String id) {
        return get(TematicaComuInforme.class, id);
    }

    public TipusAcondicionament getTipusAcondicionament(String id) {
        return get(TipusAcondicionament.class, id);
    }

    public TipusAcord getTipusAcord(String id) {
        return get(TipusAcord.class, id);
    }

    public TipusEmisorInforme getTipusEmisor(String id) {
        return get(TipusEmisorInforme.class, id);
    }

    public TipusPasTramitacioInforme getTipusPasTramitacioInformes(String id) {
        return get(TipusPasTramitacioInforme.class, id);
    }

    public Acord getAcord(String id) {
        return get(Acord.class, id);
    }

    public AcondicionamentPista getAcondicionamentPista(String id) {
        return get(AcondicionamentPista.class, id);
    }

    public PasTramitacioInformes getPasTramitacio(String id) {
        return get(PasTramitacioInformes.class, id);
    }

    public Document getDocument(String id) {
        return get(Document.class, id);
    }

    public Foto getFoto(String id) {
        return get(Foto.class, id);
    }

    public GrupPasTramitacio getGrupPasTramitacio(String id) {
        return get(GrupPasTramitacio.class, id);
    }

    /* All rows. */

    public List<AcondicionamentPista> getAcondicionamentsPistes() {
        return tots(AcondicionamentPista.class, null);
    }

    public List<Acord> getAcords() {
        return tots(Acord.class, null);
    }

    public List<AreaOrganitzacio> getAreesOrganitzacions() {
        return tots(AreaOrganitzacio.class, "nomArea");
    }

    public List<Atorgament> getAtorgaments() {
        return tots(Atorgament.class, null);
    }

    public List<Document> getDocuments() {
        return tots(Document.class, "titol");
    }

    public List<ENP> getENPs() {
        return tots(ENP.class, "nom");
    }

    public List<Finca> getFinques() {
        return tots(Finca.class, "nom");
    }

    public List<Forest> getForests() {
        return tots(Forest.class, "nom");
    }

    public List<Foto> getFotos() {
        return tots(Foto.class, "titol");
    }

    public List<GrupPasTramitacio> getGrupsPassosTramitacions() {
        return tots(GrupPasTramitacio.class, null);
    }

    /** The reports that are not deleted. */
    public List<Informe> getInformes() {
        // Sorted by number; the paged getInformes(Filtre) applies the same deleted-report rule.
        return sessio().createQuery("from Informe i where i.esEliminat = false order by i.numeroInforme", Informe.class).list();
    }

    public List<InformeForestal> getInformesForestals() {
        return tots(InformeForestal.class, null);
    }

    public List<NomPasTramitacio> getNomsPassosTramitacions() {
        return tots(NomPasTramitacio.class, null);
    }

    public List<PasTramitacioInformes> getPassosTramitacions() {
        return tots(PasTramitacioInformes.class, null);
    }

    public List<PersonaFisicaInformes> getPersonesFisiquesInformes() {
        return tots(PersonaFisicaInformes.class, "nom");
    }

    public List<PersonaJuridicaInformes> getPersonesJuridiquesInformes() {
        return tots(PersonaJuridicaInformes.class, "nom");
    }

    public List<Sector> getSectors() {
        return tots(Sector.class, "nom");
    }

    public List<Solicitud> getSolicituds() {
        return tots(Solicitud.class, null);
    }

    public List<Subvencio> getSubvencions() {
        return tots(Subvencio.class, null);
    }

    public List<Tasca> getTasques() {
        return tots(Tasca.class, null);
    }

    public List<TematicaComuInforme> getTematiquesComunesInformes() {
        return tots(TematicaComuInforme.class, "nom");
    }

    public List<TematicaParticularInforme> getTematiquesParticularsInformes() {
        return tots(TematicaParticularInforme.class, "nom");
    }

    public List<TipusAcondicionament> getTipusAcondicionaments() {
        return tots(TipusAcondicionament.class, "nom");
    }

    public List<TipusAcord> getTipusAcords() {
        return tots(TipusAcord.class, "nom");
    }

    public List<TipusEmisorInforme> getTipusEmisorsInformes() {
        return tots(TipusEmisorInforme.class, "nom");
    }

    public List<TipusInforme> getTipusInformes() {
        return tots(TipusInforme.class, "nom");
    }

    public List<TipusPasTramitacioInforme> getTipusPassosTramitacionsInformes() {
        return tots(TipusPasTramitacioInforme.class, "ordre");
    }

    public List<TipusPersona> getTipusPersones() {
        return tots(TipusPersona.class, null);
    }

    public List<TipusTasca> getTipusTasques() {
        return tots(TipusTasca.class, null);
    }

    public List<TipusViaEntrada> getTipusViesEntrada() {
        return tots(TipusViaEntrada.class, "nom");
    }

    public List<TipusOrganisme> getOrganismes() {
        return tots(TipusOrganisme.class, "nom");
    }

    public List<TipusOrganisme> getTipusOrganismes() {
        return tots(TipusOrganisme.class, "nom");
    }

    public List<Organitzacio> getOrganitzacions() {
        return tots(Organitzacio.class, "nom");
    }

    public List<Tecnic> getTecnics() {
        return tots(Tecnic.class, "nomUsuari");
    }

    public List<Actor> getActors() {
        return tots(Actor.class, null);
    }

    public List<CloscaInforme> getClosquesInformes() {
        return tots(CloscaInforme.class, null);
    }

    public List<Material> getMaterials() {
        return tots(Material.class, null);
    }

    public List<NomTipusPasSeguiment> getNomTipusPassosSeguiments() {
        return tots(NomTipusPasSeguiment.class, null);
    }

    public List<PasSeguiment> getPassosSeguiments() {
        return tots(PasSeguiment.class, null);
    }

    public List<Requeriment> getRequeriments() {
        return tots(Requeriment.class, "anno");
    }

    public List<Resposta> getRespostes() {
        return tots(Resposta.class, null);
    }

    public List<TipusAccioEmpresa> getTipusAccionsEmpreses() {
        return tots(TipusAccioEmpresa.class, null);
    }

    public List<TipusActor> getTipusActors() {
        return tots(TipusActor.class, null);
    }

    public List<TipusDecisio> getTipusDecisions() {
        return tots(TipusDecisio.class, null);
    }

    public List<TipusImpacte> getTipusImpactes() {
        return tots(TipusImpacte.class, null);
    }

    public List<TipusPasSeguiment> getTipusPassosSeguiments() {
        return tots(TipusPasSeguiment.class, null);
    }

    public List<TipusRequeriment> getTipusRequeriments() {
        return tots(TipusRequeriment.class, "nom");
    }

    public List<TipusResolucioExpedient> getTipusResolucionsExpedients() {
        return tots(TipusResolucioExpedient.class, null);
    }

    public List<TipusResposta> getTipusRespostes() {
        return tots(TipusResposta.class, null);
    }

    public List<Tramesa> getTrameses() {
        return tots(Tramesa.class, null);
    }

    public List<Trasllat> getTrasllats() {
        return tots(Trasllat.class, null);
    }

    public List<Norma> getNormativesInfringides() {
        return tots(Norma.class, null);
    }

    public List<TipusNorma> getTipusNormes() {
        return tots(TipusNorma.class, null);
    }

    /** The names of the ways of entry, sorted: the single column of their export. */
    public List getViesEntradaXLS() {
        return sessio().createQuery("select t.nom from TipusViaEntrada t order by t.nom", String.class).list();
    }

    public int getForestsCount() {
        return compte(new Consulta("from Forest f", "f"));
    }

    public int getTipusAcordsCount() {
        return compte(new Consulta("from TipusAcord t", "t"));
    }

    public int getTipusViaEntradaCount() {
        return compte(new Consulta("from TipusViaEntrada t", "t"));
    }

    /* Reports. */

    /**
     * The reports that are not deleted and that the filter's permission keys let the user see,
     * paged and sorted by the filter. Accepted keys (a missing, null, "" or "-1" value means no
     * restriction):
     * <ul>
     * <li>Permissions, any one of which shows a report: {@code idtecnic2} (String: the report's
     * technician), {@code idorganitzacionsambpermis} (List of organisation ids),
     * {@code idareesambpermis} (List of area ids). When none of them holds a value no report is
     * returned, except for the service's lookup by {@code titolSencer} alone.</li>
     * <li>{@code any}: the year; {@code llistaanys}: years separated by "$" (e.g. "2025$2026").</li>
     * <li>{@code idorganitzacio}, {@code idtecnic}, {@code idtipus} (TipusInforme id),
     * {@code llistatipus} (TipusInforme ids separated by "$"), {@code idtipuscomu}
     * (TematicaComuInforme id), {@code idareagestio} (AreaOrganitzacio id).</li>
     * <li>{@code llistatipusacord}: TipusAcord ids separated by "$" (some agreement of one of them).</li>
     * <li>{@code idtipusparticular}: a TematicaParticularInforme id among the report's particular
     * topics; {@code idsector}: a Sector id among its sectors; {@code idmunicipi}: the Municipi id
     * of one of its ambits.</li>
     * <li>{@code parttitol}, {@code txttit}: text the title contains (case-insensitive);
     * {@code titolSencer}: the exact title; {@code txtloc}: text the location contains.</li>
     * <li>{@code idpromotor}: the promoter's Persona id; {@code idsolicitant}: the external
     * applicant's Persona id.</li>
     * <li>{@code critdata}: "entrada", "caducitat" or "sortida", the date (entry, expiry or exit)
     * that {@code dataini} and {@code datafi} (dd/MM/yyyy, inclusive, either may be blank)
     * bound; without a valid critdata the dates are ignored.</li>
     * <li>{@code subv}: "si" (has a subsidy amount) or "no" (has none).</li>
     * <li>{@code estat}: "obert" (no exit date) or "tancat" (has an exit date).</li>
     * </ul>
     * Sort keys: codi and numeroExpedient (number), anno, organitzacio (organisation code), tipus
     * (type code), tecnic, titol and nom (title).
     */
    public List<Informe> getInformes(Filtre filtre) {
        // ORDRE_INFORMES holds key and path pairs: codi and numeroExpedient both sort by
        // i.numeroInforme, and titol and nom both by i.titol.
        return llista(consultaInformes(filtre), filtre, Informe.class, ORDRE_INFORMES);
    }

    /** The number of reports getInformes gives for the same criteria, whatever the paging. */
    public int getNumInformes(Filtre filtre) {
        return compte(consultaInformes(filtre));
    }

    /**
     * The export of getInformes (same criteria, no paging, sorted by number): one Object[] of 29
     * cells per report, in the order of LlistarInformesXLSController's headers; dates as dd/MM/yyyy
     * and lists as ", "-joined text.
     */
    public List getInformesXLS(Filtre filtre) {
        List<Object[]> files = new ArrayList<Object[]>();
        // Sorted by codi, which is the report number, and without the caller's paging, so every
        // matching report is exported.
        for (Informe i : llista(consultaInformes(filtre), ambOrdre(filtre, "codi"), Informe.class, ORDRE_INFORMES)) {
            files.add(filaXLS(i));
        }
        return files;
    }

    private Object[] filaXLS(Informe i) {
        List<String> acords = new ArrayList<String>();
        for (Acord a : i.getAcords()) {
            // An agreement without a type adds null, which unir leaves out.
            acords.add(a.getTipusAcord() == null ? null : a.getTipusAcord().getNom());
        }
        // The cell order must match the export's 29 headers. A year or exit register number of 0
        // or less gives an empty cell, not 0.
        return new Object[] {i.getCodiInforme(), i.getTitol(), i.getNumeroRegistreEntradaInteger(),
            dataText(i.getDataEntradaInforme()), i.getViaEntrada(), i.getAnno() > 0 ? Integer.valueOf(i.getAnno()) : null,
            i.getOrganitzacio() == null ? null : i.getOrganitzacio().getNom(), i.getTipusInforme(),
            i.getNumeroInformeInteger(), i.getAreaGestio(), i.getTecnic(), i.getTipusPromotor(), i.getPromotor(),
            i.getTipusSolicitant(), i.getSolicitantExtern(), i.getSolicitantIntern(), i.getTematicaComuInforme(),
            unir(i.getTemesParticularsInforme()), i.getQuantitat(), dataText(i.getDataSubvencio()), i.getConcepte(),
            i.getReferenciaCadastral(), i.getLocalitzacio(), unir(i.getAmbitsInforme()), unir(i.getSectors()),
            dataText(i.getDataSortidaInforme()),
            i.getNumeroRegistreSortida() > 0 ? Integer.valueOf(i.getNumeroRegistreSortida()) : null,
            i.getTipusEmisorInforme(), unir(acords)};
    }

    private Consulta consultaInformes(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        Consulta c = new Consulta(FROM_INFORMES, "i");
        // Deleted reports are never listed, whatever the other keys.
        c.condicio("i.esEliminat = :eliminat", "eliminat", Boolean.FALSE);
        permisosInformes(c, p);
        c.condicio("i.anno = :any", "any", enter(p.get("any")));
        // For example, "2025$x$2026" gives in (2025, 2026). When no value is a number, the list is
        // null.
        c.condicio("i.anno in (:anys)", "anys", enters(llistaSeparada(p.get("llistaanys"))));
        c.condicio("o.idString = :idorganitzacio", "idorganitzacio", text(p.get("idorganitzacio")));
        c.condicio("t.idString = :idtecnic", "idtecnic", text(p.get("idtecnic")));
        c.condicio("ti.idString = :idtipus", "idtipus", text(p.get("idtipus")));
        c.condicio("ti.idString in (:llistatipus)", "llistatipus", llistaSeparada(p.get("llistatipus")));
        // Subqueries rather than joins on collections, so a report with several matching rows
        // appears once, and the count and paging count reports.
        c.condicio("i.idString in (select ac.informe.idString from Acord ac where ac.tipusAcord.idString in (:tipusacord))",
                "tipusacord", llistaSeparada(p.get("llistatipusacord")));
        c.condicio("lower(i.titol) like :parttitol", "parttitol", conte(p.get("parttitol")));
        c.condicio("lower(i.titol) like :txttit", "txttit", conte(p.get("txttit")));
        c.condicio("i.titol = :titolSencer", "titolSencer", text(p.get("titolSencer")));
        c.condicio("i.tematicaComuInforme.idString = :idtipuscomu", "idtipuscomu", text(p.get("idtipuscomu")));
        c.condicio("i.idString in (select i2.idString from Informe i2 join i2.temesParticularsInforme tp"
                + " where tp.idString = :idtipusparticular)", "idtipusparticular", text(p.get("idtipusparticular")));
        c.condicio("i.idString in (select am.informe.idString from AmbitInforme am where am.municipi.idString = :idmunicipi)",
                "idmunicipi", text(p.get("idmunicipi")));
        c.condicio("lower(i.localitzacio) like :txtloc", "txtloc", conte(p.get("txtloc")));
        c.condicio("i.idString in (select i3.idString from Informe i3 join i3.sectors s where s.idString = :idsector)",
                "idsector", text(p.get("idsector")));
        c.condicio("i.promotor.idString = :idpromotor", "idpromotor", text(p.get("idpromotor")));
        c.condicio("i.solicitantExtern.idString = :idsolicitant", "idsolicitant", text(p.get("idsolicitant")));
        // A missing or unknown critdata gives null, and both date bounds are skipped.
        String camp = DATES_INFORME.get(text(p.get("critdata")));
        if (camp != null) {
            // Both bounds are inclusive, and either one may be absent.
            c.condicio(camp + " >= :dataini", "dataini", dataCriteri(p.get("dataini")));
            c.condicio(camp + " <= :datafi", "datafi", dataCriteri(p.get("datafi")));
        }
        c.condicio("a.idString = :idareagestio", "idareagestio", text(p.get("idareagestio")));
        String subv = text(p.get("subv"));
        // Any other subv value, or none, adds no condition; estat below works the same way.
        if ("si".equalsIgnoreCase(subv)) {
            c.clausula("i.quantitat is not null");
        } else if ("no".equalsIgnoreCase(subv)) {
            c.clausula("i.quantitat is null");
        }
        String estat = text(p.get("estat"));
        if ("obert".equalsIgnoreCase(estat)) {
            c.clausula("i.dataSortidaInforme is null");
        } else if ("tancat".equalsIgnoreCase(estat)) {
            c.clausula("i.dataSortidaInforme is not null");
        }
        return c;
    }

    /**
     * The permission keys, joined with OR. A filter with none of them but an exact title is the
     * service's lookup of a related report and is not restricted.
     */
    private void permisosInformes(Consulta c, Map<String, Object> p) {
        // Only skipped when all three keys are absent. A key that is present with a null value
        // still goes through the restriction below and can give 1 = 0.
        if (!p.containsKey("idtecnic2") && !p.containsKey("idorganitzacionsambpermis") && !p.containsKey("idareesambpermis")
                && text(p.get("titolSencer")) != null) {
            return;
        }
        StringBuilder clausula = new StringBuilder();
        List<Object> parametres = new ArrayList<Object>();
        String tecnic = text(p.get("idtecnic2"));
        if (tecnic != null) {
            alternativa(clausula, "t.idString = :idtecnic2");
            parametres.add("idtecnic2");
            parametres.add(tecnic);
        }
        List<String> organitzacions = ids(p.get("idorganitzacionsambpermis"));
        if (!organitzacions.isEmpty()) {
            alternativa(clausula, "o.idString in (:orgsambpermis)");
            parametres.add("orgsambpermis");
            parametres.add(organitzacions);
        }
        List<String> arees = ids(p.get("idareesambpermis"));
        if (!arees.isEmpty()) {
            alternativa(clausula, "a.idString in (:areesambpermis)");
            parametres.add("areesambpermis");
            parametres.add(arees);
        }
        // The parameters alternate name and value, for example ["idtecnic2", "t1",
        // "orgsambpermis", [o1, o2]]. With no permission value, 1 = 0 returns nothing instead of
        // every report.
        c.clausula(clausula.length() == 0 ? "1 = 0" : "(" + clausula + ")", parametres.toArray());
    }

    private static void alternativa(StringBuilder clausula, String condicio) {
        clausula.append(clausula.length() == 0 ? "" : " or ").append(condicio);
    }

    /** The report with that number in that organisation, if it is not deleted; otherwise null. */
    public Informe getInformePerNumeroInforme(int num, String idOrganitzacio) {
        // setMaxResults(1) lets uniqueResult return one row even if a number is repeated, instead
        // of throwing.
        return sessio().createQuery("from Informe i where i.numeroInforme = :num and i.organitzacio.idString = :org"
                + " and i.esEliminat = false", Informe.class)
                .setParameter("num", num).setParameter("org", idOrganitzacio).setMaxResults(1).uniqueResult();
    }

    /** The highest number of the organisation's reports of that year (deleted ones too), or null. */
    public Integer getUltimNumeroInforme(int any, String idOrganitzacio) {
        // Deleted reports count too, so the next number also follows theirs. max over no rows
        // gives null.
        return sessio().createQuery("select max(i.numeroInforme) from Informe i where i.anno = :any"
                + " and i.organitzacio.idString = :org", Integer.class)
                .setParameter("any", any).setParameter("org", idOrganitzacio).uniqueResult();
    }

    /** The years of the stored reports and the current year, newest first. */
    public List<Integer> getAnys() {
        List<Integer> anys = new ArrayList<Integer>(sessio()
                .createQuery("select distinct i.anno from Informe i where i.anno > 0", Integer.class).list());
        Integer actual = Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (!anys.contains(actual)) {
            anys.add(actual);
        }
        Collections.sort(anys, Collections.reverseOrder());
        return anys;
    }

    /** Every year from anyInici to anyFi, both included. */
    public List<Integer> getAnys(int anyInici, int anyFi) {
        List<Integer> anys = new ArrayList<Integer>();
        // Empty when anyInici > anyFi.
        for (int any = anyInici; any <= anyFi; any++) {
            anys.add(Integer.valueOf(any));
        }
        return anys;
    }

    /**
     * The map layer's filter for the reports the user may see, the rule of getInformes:
     * {@code ID_TECNIC='t' OR ID_ORGANITZACIO IN ('o1','o2') OR ID_AREA IN ('a1')}, from the user's
     * technician (with ROLE_INFORMES_ADMINISTRATIU), the organisations of its
     * ROLE_INFORMES_RESPONSABLE_PARC and ROLE_INFORMES_VISUALITZAR_PARC permissions and its area
     * permissions as stored; {@code EXCLUDE} when there are none.
     */
    public String getCQLInformesUsuari(Usuari usuari) {
        // No user, or one without an id, sees no report on the map.
        if (usuari == null || usuari.getIdString() == null) {
            return "EXCLUDE";
        }
        StringBuilder cql = new StringBuilder();
        // The technician clause needs both a technician and the ROLE_INFORMES_ADMINISTRATIU
        // authority.
        if (usuari.getTecnic() != null && usuari.getAuthorities().contains(new SIPANAuthority("ROLE_INFORMES_ADMINISTRATIU"))) {
            cql.append("ID_TECNIC=").append(literalCQL(usuari.getTecnic().getIdString()));
        }
        List<String> organitzacions = sessio().createQuery("select distinct p.idOrganitzacio"
                + " from PermisUsuariOrganitzacioAuthority p where p.idUsuari = :usuari and p.authority in (:authorities)"
                + " order by p.idOrganitzacio", String.class).setParameter("usuari", usuari.getIdString())
                .setParameterList("authorities", new String[] {"ROLE_INFORMES_RESPONSABLE_PARC",
                    "ROLE_INFORMES_VISUALITZAR_PARC"}).list();
        llistaCQL(cql, "ID_ORGANITZACIO", organitzacions);
        List<String> arees = sessio().createQuery("select distinct p.idArea from PermisUsuariAreaInforme p"
                + " where p.idUsuari = :usuari order by p.idArea", String.class)
                .setParameter("usuari", usuari.getIdString()).list();
        llistaCQL(cql, "ID_AREA", arees);
        // The clauses are joined with OR. For example, a user with only area permissions gives
        // "ID_AREA IN ('a1')".
        return cql.length() == 0 ? "EXCLUDE" : cql.toString();
    }

    private static void llistaCQL(StringBuilder cql, String camp, List<String> ids) {
        StringBuilder valors = new StringBuilder();
        for (String id : ids) {
            // Null ids are left out; a list of only nulls adds no clause.
            if (id != null) {
                valors.append(valors.length() == 0 ? "" : ",").append(literalCQL(id));
            }
        }
        if (valors.length() > 0) {
            cql.append(cql.length() == 0 ? "" : " OR ").append(camp).append(" IN (").append(valors).append(')');
        }
    }

    private static String literalCQL(String valor) {
        // Single quotes are doubled, so "l'Alt" becomes 'l''Alt'.
        return "'" + valor.replace("'", "''") + "'";
    }

    /** The report's sectors' names, joined with ", ". */
    public String getSectorsString(Informe informe) {
        return informe == null ? "" : unir(informe.getSectors());
    }

    /** The requirement's sectors' names, joined with ", ". */
    public String getSectorsString(Requeriment requeriment) {
        if (requeriment == null) {
            return "";
        }
        // Queried by name order, so the text does not depend on the order of the requirement's
        // collection.
        return unir(sessio().createQuery("select s.nom from Requeriment r join r.sectors s where r.idString = :id order by s.nom",
                String.class).setParameter("id", requeriment.getIdString()).list());
    }

    /** The report's documents by title, from primerRegistre; numRegistresARetornar <= 0 gives them all. */
    public List<Document> getDocumentsInforme(String id, int primerRegistre, int numRegistresARetornar) {
        Query<Document> q = sessio().createQuery("select d from Informe i join i.documents d where i.idString = :id"
                + " order by d.titol, d.idString", Document.class).setParameter("id", id);
        // A value of 0 or less starts at the first document.
        if (primerRegistre > 0) {
            q.setFirstResult(primerRegistre);
        }
        if (numRegistresARetornar > 0) {
            q.setMaxResults(numRegistresARetornar);
        }
        return q.list();
    }

    public int getNumDocumentsInforme(String id) {
        return sessio().createQuery("select count(d) from Informe i join i.documents d where i.idString = :id", Long.class)
                .setParameter("id", id).uniqueResult().intValue();
    }

    public int getNumFotosInforme(String id) {
        return sessio().createQuery("select count(f) from Informe i join i.imatges f where i.idString = :id", Long.class)
                .setParameter("id", id).uniqueResult().intValue();
    }

    /* Requirements. */

    /**
     * Requirements by {@code any} (year) and {@code organitzacio} (an Organitzacio or its id),
     * paged and sorted by codi, anno, organitzacio (name), localitzacio or descripcio.
     */
    public List<Requeriment> getRequeriments(Filtre filtre) {
        return llista(consultaRequeriments(filtre, "r"), filtre, Requeriment.class, "codi", "r.codi", "anno", "r.anno",
                "organitzacio", "o.nom", "localitzacio", "r.localitzacio", "descripcio", "r.descripcio");
    }

    public int getNumRequeriments(Filtre filtre) {
        return compte(consultaRequeriments(filtre, "r"));
    }

    /**
     * The export of getRequeriments' criteria, by year and number: Object[] rows of year,
     * organisation name, number, location, title, code of the related report, technician, type and
     * area.
     */
    public List getRequerimentsXLS(Filtre filtre) {
        // The sort key anno maps to "r.anno, r.numero", so the export is ordered by year and then
        // number.
        return llista(consultaRequeriments(filtre, "r.anno, o.nom, r.numero, r.localitzacio, r.titol, inf.numeroInforme,"
                + " t.nomUsuari, tr.nom, a.nomArea"), ambOrdre(filtre, "anno"), Object[].class, "anno", "r.anno, r.numero");
    }

    /** The query of the requirements; select is what each row holds. */
    private Consulta consultaRequeriments(Filtre filtre, String select) {
        Map<String, Object> p = filtre.getParametres();
        // The second argument is what each row holds: "r" gives entities, and a column list gives
        // the export's Object[] rows.
        Consulta c = new Consulta(FROM_REQUERIMENTS, select);
        c.condicio("r.anno = :any", "any", enter(p.get("any")));
        Object organitzacio = p.get("organitzacio");
        c.condicio("o.idString = :organitzacio", "organitzacio",
                organitzacio instanceof ObjecteSIPAN ? text(((ObjecteSIPAN) organitzacio).getIdString()) : text(organitzacio));
        return c;
    }

    /* Thesaurus lists. Each count matches its list and ignores paging and sort. */

    /**
     * Estates by {@code partNom} (name contains) and {@code idorganitzacionsambpermis_v} (List of
     * the organisation ids whose estates may be seen); sort keys nom, organitzacio, refc.
     */
    public List<Finca> getFinques(Filtre filtre) {
        return llista(consultaFinques(filtre), filtre, Finca.class, "nom", "f.nom", "organitzacio", "o.nom",
                "refc", "f.refCadastral");
    }

    public int getFinquesCount(Filtre filtre) {
        return compte(consultaFinques(filtre));
    }

    private Consulta consultaFinques(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        Consulta c = new Consulta("from Finca f left join f.organitzacio o", "f");
        c.condicio("lower(f.nom) like :partNom", "partNom", conte(p.get("partNom")));
        visibles(c, p, "o");
        return c;
    }

    /** Forests by {@code partNom}; sort keys nom, cataleg, propietat, municipi. */
    public List<Forest> getForests(Filtre filtre) {
        Consulta c = new Consulta("from Forest f left join f.municipi m", "f");
        c.condicio("lower(f.nom) like :partNom", "partNom", conte(filtre.getParametres().get("partNom")));
        return llista(c, filtre, Forest.class, "nom", "f.nom", "cataleg", "f.cataleg", "propietat", "f.propietat",
                "municipi", "m.nom");
    }

    /** Municipalities whose name contains {@code partTitol}, by name. */
    public List<Municipi> getMunicipis(Filtre filtre) {
        Consulta c = new Consulta("from Municipi m", "m");
        c.condicio("lower(m.nom) like :partTitol", "partTitol", conte(filtre.getParametres().get("partTitol")));
        // With no sort given, municipalities are sorted by name.
        return llista(c, filtre.getOrdenacio() == null ? ambOrdre(filtre, "nom") : filtre, Municipi.class, "nom", "m.nom");
    }

    /**
     * Sectors by {@code organitzacions} (List of Organitzacio): those whose ENP belongs to one of
     * them and those with no ENP; {@code partNom}; sort keys codi, nom.
     */
    public List<Sector> getSectors(Filtre filtre) {
        return llista(consultaSectors(filtre), filtre, Sector.class, "codi", "s.codi", "nom", "s.nom");
    }

    public int getSectorsCount(Filtre filtre) {
        return compte(consultaSectors(filtre));
    }

    private Consulta consultaSectors(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        Consulta c = new Consulta("from Sector s left join s.enp e", "s");
        c.condicio("lower(s.nom) like :partNom", "partNom", conte(p.get("partNom")));
        if (p.get("organitzacions") instanceof List) {
            // "e.idString is null" keeps sectors with no ENP. The restriction only applies when
            // the value is a List.
            c.condicio("(e.idString is null or e.organitzacio.idString in (:organitzacions))", "organitzacions",
                    llistaNoBuida(ids(p.get("organitzacions"))));
        }
        return c;
    }

    /** The organisation's sectors (those of its ENPs) and the sectors with no ENP, by name. */
    public List<Sector> getSectorsPerOrganitzacio(String idOrganitzacio) {
        return sessio().createQuery("select s from Sector s left join s.enp e where e.idString is null"
                + " or e.organitzacio.idString = :org order by s.nom", Sector.class).setParameter("org", idOrganitzacio).list();
    }

    public List<ENP> getENPsOrganitzacio(String idOrganitzacio) {
        return sessio().createQuery("from ENP e where e.organitzacio.idString = :org order by e.nom", ENP.class)
                .setParameter("org", idOrganitzacio).list();
    }

    /** Particular topics by {@code partNom} and {@code idorganitzacionsambpermis_v}; sort keys nom, organitzacio. */
    public List<TematicaParticularInforme> getTematiquesParticularsInformes(Filtre filtre) {
        return llista(consultaTematiquesParticulars(filtre), filtre, TematicaParticularInforme.class, "nom", "t.nom",
                "organitzacio", "o.nom");
    }

    public int countTematiquesParticularsInformes(Filtre filtre) {
        return compte(consultaTematiquesParticulars(filtre));
    }

    private Consulta consultaTematiquesParticulars(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        Consulta c = new Consulta("from TematicaParticularInforme t left join t.organitzacio o", "t");
        c.condicio("lower(t.nom) like :partNom", "partNom", conte(p.get("partNom")));
        visibles(c, p, "o");
        return c;
    }

    public List<TematicaParticularInforme> getTematicaParticularOrg(String idOrganitzacio) {
        return sessio().createQuery("from TematicaParticularInforme t where t.organitzacio.idString = :org order by t.nom",
                TematicaParticularInforme.class).setParameter("org", idOrganitzacio).list();
    }

    /** Road-works types by {@code partNom} and {@code idorganitzacionsambpermis_v}; sort keys nom, organitzacio. */
    public List<TipusAcondicionament> getTipusAcondicionamentsPistes(Filtre filtre) {
        return llista(consultaTipusAcondicionaments(filtre), filtre, TipusAcondicionament.class, "nom", "t.nom",
                "organitzacio", "o.nom");
    }

    public int getTipusAcondicionamentsPistesCount(Filtre filtre) {
        return compte(consultaTipusAcondicionaments(filtre));
    }

    private Consulta consultaTipusAcondicionaments(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        Consulta c = new Consulta("from TipusAcondicionament t left join t.organitzacio o", "t");
        c.condicio("lower(t.nom) like :partNom", "partNom", conte(p.get("partNom")));
        visibles(c, p, "o");
        return c;
    }

    /** Agreement types by {@code partNom}; sort key nom. */
    public List<TipusAcord> getTipusAcords(Filtre filtre) {
        Consulta c = new Consulta("from TipusAcord t", "t");
        c.condicio("lower(t.nom) like :partNom", "partNom", conte(filtre.getParametres().get("partNom")));
        return llista(c, filtre, TipusAcord.class, "nom", "t.nom");
    }

    /**
     * Emitter types by organisation ({@code idOrganitzacio} or {@code orgf}, an id), year
     * ({@code anno}, Integer or String), {@code partNom} and {@code idorganitzacionsambpermis_v};
     * sort keys nom, organitzacio, anno.
     */
    public List<TipusEmisorInforme> getTipusEmisorsInformes(Filtre filtre) {
        return llista(consultaTipusEmisors(filtre), filtre, TipusEmisorInforme.class, "nom", "t.nom", "organitzacio", "o.nom",
                "anno", "t.anno");
    }

    public int countTipusEmisorsInformes(Filtre filtre) {
        return compte(consultaTipusEmisors(filtre));
    }

    private Consulta consultaTipusEmisors(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        Consulta c = new Consulta("from TipusEmisorInforme t left join t.organitzacio o", "t");
        c.condicio("o.idString = :idOrganitzacio", "idOrganitzacio", text(p.get("idOrganitzacio")));
        c.condicio("o.idString = :orgf", "orgf", text(p.get("orgf")));
        c.condicio("t.anno = :anno", "anno", enter(p.get("anno")));
        c.condicio("lower(t.nom) like :partNom", "partNom", conte(p.get("partNom")));
        visibles(c, p, "o");
        return c;
    }

    /**
     * Report types (only those of an organisation) by {@code partNom}, {@code IdOrg} and
     * {@code idorganitzacionsambpermis_v}; sort keys nom, codi, organitzacio.
     */
    public List<TipusInforme> getTipusInforme(Filtre filtre) {
        return llista(consultaTipusInforme(filtre), filtre, TipusInforme.class, "nom", "t.nom", "codi", "t.codiTipus",
                "organitzacio", "o.nom");
    }

    public int getTipusInformeCount(Filtre filtre) {
        return compte(consultaTipusInforme(filtre));
    }

    private Consulta consultaTipusInforme(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        // An inner join, so types without an organisation are never listed.
        Consulta c = new Consulta("from TipusInforme t join t.organitzacio o", "t");
        c.condicio("lower(t.nom) like :partNom", "partNom", conte(p.get("partNom")));
        c.condicio("o.idString = :idOrg", "idOrg", text(p.get("IdOrg")));
        visibles(c, p, "o");
        return c;
    }

    public List<TipusInforme> getTipusInformes(String idOrganitzacio) {
        return sessio().createQuery("from TipusInforme t where t.organitzacio.idString = :org order by t.nom", TipusInforme.class)
                .setParameter("org", idOrganitzacio).list();
    }

    /** The types of several organisations, their ids separated by "&#&". */
    public List getTipusInformesMultiplesOrgs(String cadenaOrgs) {
        // For example, "o1&#&o2" gives the types of o1 and o2.
        return sessio().createQuery("from TipusInforme t where t.organitzacio.idString in (:orgs) order by t.nom",
                TipusInforme.class).setParameterList("orgs", llistaNoBuida(separar(cadenaOrgs, "&#&"))).list();
    }

    /** The types of several organisations with one of several codes, both lists separated by "&#&". */
    public List<TipusInforme> getTipusInforme(String cadenaOrgs, String cadenaCodiTipus) {
        return sessio().createQuery("from TipusInforme t where t.organitzacio.idString in (:orgs) and t.codiTipus in (:codis)"
                + " order by t.nom", TipusInforme.class)
                .setParameterList("orgs", llistaNoBuida(separar(cadenaOrgs, "&#&")))
                .setParameterList("codis", llistaNoBuida(separar(cadenaCodiTipus, "&#&"))).list();
    }

    /** Ways of entry, sorted by nom. */
    public List getTipusViaEntrada(Filtre filtre) {
        return llista(new Consulta("from TipusViaEntrada t", "t"), filtre, TipusViaEntrada.class, "nom", "t.nom");
    }

    /**
     * Processing-step types (only those of a report type) by {@code idTipusInforme}, {@code orgf}
     * (organisation id), {@code annof} (year, Integer or String), {@code partNom} and
     * {@code idorganitzacionsambpermis_v}; sort keys nom, organitzacio, tipusinforme, ordre, anno,
     * observacions.
     */
    public List<TipusPasTramitacioInforme> getTipusPassosTramitacionsInformes(Filtre filtre) {
        return llista(consultaTipusPassos(filtre), filtre, TipusPasTramitacioInforme.class, "nom", "p.nom",
                "organitzacio", "o.nom", "tipusinforme", "ti.nom", "ordre", "p.ordre", "anno", "p.anno",
                "observacions", "p.observacions");
    }

    public int countTipusPassosTramitacionsInformes(Filtre filtre) {
        return compte(consultaTipusPassos(filtre));
    }

    private Consulta consultaTipusPassos(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        // An inner join on the report type drops steps without one; the left join on org keeps
        // steps without an organisation.
        Consulta c = new Consulta("from TipusPasTramitacioInforme p join p.tipusInforme ti left join p.org o", "p");
        c.condicio("ti.idString = :idTipusInforme", "idTipusInforme", text(p.get("idTipusInforme")));
        c.condicio("o.idString = :orgf", "orgf", text(p.get("orgf")));
        c.condicio("p.anno = :annof", "annof", enter(p.get("annof")));
        c.condicio("lower(p.nom) like :partNom", "partNom", conte(p.get("partNom")));
        visibles(c, p, "o");
        return c;
    }

    /** Technicians by {@code IdOrg} and {@code partNom} (user name contains); sort key nom. */
    public List getTecnics(Filtre filtre) {
        return llista(consultaTecnics(filtre), filtre, Tecnic.class, "nom", "t.nomUsuari");
    }

    public int getTecnicsCount(Filtre filtre) {
        return compte(consultaTecnics(filtre));
    }

    private Consulta consultaTecnics(Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        Consulta c = new Consulta("from Tecnic t left join t.organitzacio o", "t");
        c.condicio("o.idString = :idOrg", "idOrg", text(p.get("IdOrg")));
        c.condicio("lower(t.nomUsuari) like :partNom", "partNom", conte(p.get("partNom")));
        return c;
    }

    /* Territory. */

    public List<Municipi> getMunicipisOrganitzacio(Organitzacio organitzacio) {
        // A null organisation gives a new empty list, without querying.
        return organitzacio == null ? new ArrayList<Municipi>() : getMunicipisOrganitzacio(organitzacio.getIdString());
    }

    /** The organisation's municipalities by name, in a new list the caller may change. */
    public List getMunicipisOrganitzacio(String idOrganitzacio) {
        return new ArrayList<Municipi>(sessio().createQuery("select m from Organitzacio o join o.municipis m"
                + " where o.idString = :org order by m.nom", Municipi.class).setParameter("org", idOrganitzacio).list());
    }

    public List<Municipi> getMunicipisOrganitzacions(List<Organitzacio> organitzacions) {
        // distinct lists a municipality shared by several organisations once.
        return sessio().createQuery("select distinct m from Organitzacio o join o.municipis m where o.idString in (:orgs)"
                + " order by m.nom", Municipi.class).setParameterList("orgs", llistaNoBuida(ids(organitzacions))).list();
    }

    /* Persons and their organisations. */

    /** The natural persons of getPersonesFisiques, as PersonaFisica rows for their export. */
    public List getPersonesFisiquesXLS(Filtre filtre) {
        return getPersonesFisiques(filtre);
    }

    public List<PersonaFisica> getPersonesFisiquesPerOrganitzacio(String idOrganitzacio) {
        return getPersonesFisiques(ambOrganitzacio(new Filtre(), idOrganitzacio));
    }

    public List<PersonaJuridica> getPersonesJuridiquesPerOrganitzacio(String idOrganitzacio) {
        return getPersonesJuridiques(ambOrganitzacio(new Filtre(), idOrganitzacio));
    }

    public int getPersonesFisiquesPerOrganitzacioCount(String idOrganitzacio) {
        return getPersonesFisiquesCount(ambOrganitzacio(new Filtre(), idOrganitzacio));
    }

    public List getPersonesFisiquesPerOrganitzacio(Filtre filtre, String idOrganitzacio) {
        return getPersonesFisiques(ambOrganitzacio(filtre, idOrganitzacio));
    }

    /** A copy of the filter (criteria, sort and paging) restricted to one organisation's persons. */
    private static Filtre ambOrganitzacio(Filtre filtre, String idOrganitzacio) {
        // ambOrdre drops direction and paging, so they are copied back from the caller's filter.
        Filtre f = ambOrdre(filtre, filtre.getOrdenacio());
        f.setDireccio(filtre.getDireccio());
        f.setPrimerRegistre(filtre.getPrimerRegistre());
        f.setNumeroResultats(filtre.getNumeroResultats());
        // Set on the copy, so the caller's filter is unchanged.
        f.getParametres().put("IdOrg", idOrganitzacio);
        return f;
    }

    public List<Organitzacio> getOrganitzacionsDePersona(String idPersona) {
        return sessio().createQuery("select o from PersonaPerOrganitzacio p join p.organitzacio o"
                + " where p.persona.idString = :persona order by o.nom", Organitzacio.class)
                .setParameter("persona", idPersona).list();
    }

    public PersonaPerOrganitzacio getPersonaPerOrganitzacio(String idPersona, String idOrganitzacio) {
        return sessio().createQuery("from PersonaPerOrganitzacio p where p.persona.idString = :persona"
                + " and p.organitzacio.idString = :org", PersonaPerOrganitzacio.class)
                .setParameter("persona", idPersona).setParameter("org", idOrganitzacio).setMaxResults(1).uniqueResult();
    }

    /** The person's link to its organisation (the first, if there are several), or null. */
    public PersonaPerOrganitzacio getPersonaOrganitzacioDePersona(String idPersona) {
        // Ordering by idString makes the "first" link the same on every call.
        return sessio().createQuery("from PersonaPerOrganitzacio p where p.persona.idString = :persona order by p.idString",
                PersonaPerOrganitzacio.class).setParameter("persona", idPersona).setMaxResults(1).uniqueResult();
    }

    /** The id of the person's organisation (through PersonaPerOrganitzacio), or null. */
    public String getIdOrganitzacioDePersona(Persona persona) {
        PersonaPerOrganitzacio p = persona == null ? null : getPersonaOrganitzacioDePersona(persona.getIdString());
        return p == null || p.getOrganitzacio() == null ? null : p.getOrganitzacio().getIdString();
    }

    /* Users' permissions. */

    /** The user's ({@code idUsuari}) organisation permissions, of any authority; none without a user. */
    public List<PermisUsuariOrganitzacioAuthority> getPermisosUsuarisOrganitzacio(Filtre filtre) {
        return getPermisosUsuarisOrganitzacioAuthority(filtre, false);
    }

    /**
     * The user's ({@code idUsuari}) permissions for the authority {@code idAuthority}, in the
     * organisation {@code idOrganitzacio} when it is given; none without a user or an authority.
     */
    public List<PermisUsuariOrganitzacioAuthority> getPermisosUsuarisOrganitzacioAuthority(Filtre filtre) {
        return getPermisosUsuarisOrganitzacioAuthority(filtre, true);
    }

    private List<PermisUsuariOrganitzacioAuthority> getPermisosUsuarisOrganitzacioAuthority(Filtre filtre, boolean ambAuthority) {
        Map<String, Object> p = filtre.getParametres();
        String usuari = text(p.get("idUsuari"));
        String authority = text(p.get("idAuthority"));
        // Returns an empty list without querying, so a missing user never lists every user's
        // permissions.
        if (usuari == null || (ambAuthority && authority == null)) {
            return new ArrayList<PermisUsuariOrganitzacioAuthority>();
        }
        Consulta c = new Consulta("from PermisUsuariOrganitzacioAuthority p", "p");
        c.condicio("p.idUsuari = :usuari", "usuari", usuari);
        // When ambAuthority is false, an idAuthority that is given still narrows the list.
        c.condicio("p.authority = :authority", "authority", authority);
        c.condicio("p.idOrganitzacio = :org", "org", text(p.get("idOrganitzacio")));
        return llista(c, filtre, PermisUsuariOrganitzacioAuthority.class);
    }

    /** The user's ({@code idUsuari}) area permissions; none without a user. */
    public List<PermisUsuariAreaInforme> getPermisosUsuarisArea(Filtre filtre) {
        String usuari = text(filtre.getParametres().get("idUsuari"));
        if (usuari == null) {
            return new ArrayList<PermisUsuariAreaInforme>();
        }
        return sessio().createQuery("from PermisUsuariAreaInforme p where p.idUsuari = :usuari", PermisUsuariAreaInforme.class)
                .setParameter("usuari", usuari).list();
    }

    /* Criteria. */

    /** Restricts to the organisations of "idorganitzacionsambpermis_v" when the key is there (empty: none). */
    private static void visibles(Consulta c, Map<String, Object> p, String organitzacio) {
        // The presence of the key is what counts: an empty list restricts to no organisation
        // rather than lifting the restriction.
        if (p.containsKey("idorganitzacionsambpermis_v")) {
            c.condicio(organitzacio + ".idString in (:orgsv)", "orgsv", llistaNoBuida(p.get("idorganitzacionsambpermis_v")));
        }
    }

    /** A "contains" pattern for like on lower-cased text, or null. */
    private static String conte(Object valor) {
        String text = text(valor);
        // For example, "Pla" gives "%pla%", matched against lower-cased text. A "%" or "_" typed
        // in the text acts as a LIKE wildcard.
        return text == null ? null : "%" + text.toLowerCase() + "%";
    }

    /** An Integer criterion (an Integer or a number as text), or null. */
    private static Integer enter(Object valor) {
        if (valor instanceof Integer) {
            return (Integer) valor;
        }
        String text = text(valor);
        try {
            // Text that is not an integer, such as "20x5", gives null instead of throwing.
            return text == null ? null : Integer.valueOf(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** The numbers of a list, or null when none is. */
    private static List<Integer> enters(List<String> textos) {
        List<Integer> nombres = new ArrayList<Integer>();
        if (textos != null) {
            for (String text : textos) {
                Integer n = enter(text);
                if (n != null) {
                    nombres.add(n);
                }
            }
        }
        // Null rather than an empty list when no value is a number, for example "a$b".
        return nombres.isEmpty() ? null : nombres;
    }

    /** The values of a "$"-separated list (blank and "-1" left out), or null when there is none. */
    private static List<String> llistaSeparada(Object valor) {
        String text = text(valor);
        // For example, "2025$2026" gives ["2025", "2026"].
        List<String> valors = text == null ? new ArrayList<String>() : separar(text, "$");
        return valors.isEmpty() ? null : valors;
    }

    private static List<String> separar(String text, String separador) {
        List<String> valors = new ArrayList<String>();
        if (text != null) {
            // Quoted because "$" is a regex anchor; split("$") would not split at all.
            for (String part : text.split(java.util.regex.Pattern.quote(separador))) {
                String valor = text(part);
                if (valor != null) {
                    valors.add(valor);
                }
            }
        }
        return valors;
    }

    /** The ids of a list of ids or of stored objects (nulls left out). */
    private static List<String> ids(Object valor) {
        List<String> ids = new ArrayList<String>();
        if (valor instanceof List) {
            for (Object element : (List<?>) valor) {
                // Stored objects give their id; any other element goes through text.
                String id = element instanceof ObjecteSIPAN ? ((ObjecteSIPAN) element).getIdString() : text(element);
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** A dd/MM/yyyy date criterion, or null when it is blank or not a date. */
    private static Date dataCriteri(Object valor) {
        try {
            return AritmeticaDates.transformar(text(valor));
        } catch (ParseException ex) {
            return null;
        }
    }

    private static String dataText(Date data) {
        return data == null ? null : AritmeticaDates.transformar(data);
    }

    /** The elements' texts joined with ", " (nulls left out). */
    private static String unir(List<?> elements) {
        StringBuilder text = new StringBuilder();
        for (Object element : elements) {
            if (element != null) {
                // Nulls are skipped, and an empty list gives "".
                text.append(text.length() == 0 ? "" : ", ").append(element);
            }
        }
        return text.toString();
    }

    /** The filter's criteria sorted by a column, without paging (for the exports). */
    private static Filtre ambOrdre(Filtre filtre, String ordenacio) {
        // Only the criteria are copied. Direction, first record and number of results keep the new
        // Filtre's defaults, and later puts do not reach the caller's map.
        Filtre f = new Filtre();
        f.getParametres().putAll(filtre.getParametres());
        f.setOrdenacio(ordenacio);
        return f;
    }
}
