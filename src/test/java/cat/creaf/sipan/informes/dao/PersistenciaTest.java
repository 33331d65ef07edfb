/*
 * Checks the database behind the DAO. Initialising a second DAO must not add seed rows a second
 * time. A report with its areas, sectors, agreements, procedure steps, forestry data and geometry
 * is saved, read back in a later transaction, has its agreements replaced, and is then deleted.
 * Each step sits between obrir and tancar, so the next step starts from committed data.
 */
package cat.creaf.sipan.informes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import MInfReq.Informes.Obj.AcondicionamentPista;
import MInfReq.Informes.Obj.Acord;
import MInfReq.Informes.Obj.AmbitInforme;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.InformeForestal;
import MInfReq.Informes.Obj.PasTramitacioInformes;
import MInfReq.Informes.Obj.Solicitud;

import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;
import cat.creaf.sipan.MGeometriaWrapper.util.TransformadorCartografia;
import cat.creaf.sipan.informes.ProvaAplicacio;

import com.vividsolutions.jts.geom.Point;

import org.hibernate.Session;
import org.junit.Test;

/** The schema and seed rows, and a report stored with its lists and read back. */
public class PersistenciaTest extends ProvaAplicacio {

    /**
     * Tables whose row counts must not change when a second DAO is initialised; the first one is
     * expected to hold 5 seeded rows.
     */
    private static final String[] TAULES = {"Usuari", "Persona", "Informe", "SIPANAuthority", "PermisUsuariOrganitzacioAuthority"};

    private InformesDAO dao() {
        return (InformesDAO) context.getBean("informesDAO");
    }

    private long[] comptes() {
        Session s = obrir();
        long[] comptes = new long[TAULES.length];
        for (int i = 0; i < TAULES.length; i++) {
            // Native count query; the numeric result type depends on the database, so it is read
            // through Number.
            comptes[i] = ((Number) s.createNativeQuery("select count(*) from " + TAULES[i]).uniqueResult()).longValue();
        }
        tancar();
        return comptes;
    }

    @Test
    public void lesDadesInicialsNomesEsCarreguenUnCop() throws Exception {
        long[] abans = comptes();
        assertEquals(5, abans[0]);
        // Initialising a DAO against the same database must leave every count unchanged, so the
        // seed data is loaded only once.
        InformesDAO segon = new InformesDAO();
        segon.init();
        segon.close();
        long[] despres = comptes();
        for (int i = 0; i < TAULES.length; i++) {
            assertEquals(TAULES[i], abans[i], despres[i]);
        }
    }

    @Test
    public void unInformeEsDesaAmbLesSevesLlistesIEsLlegeixEnUnaAltraSessio() throws Exception {
        InformesDAO dao = dao();
        // The lookups by id below return seeded rows, and they run inside this same transaction.
        obrir();
        Informe informe = new Informe();
        informe.setOrganitzacio(dao.getOrganitzacio("PNSERRA"));
        informe.setAnno(2031);
        informe.setNumeroInforme(20310001);
        informe.setTitol("Prova de persistència");
        informe.setTecnic(dao.getTecnic("Tecnic_1"));
        informe.setAreaGestio(dao.getAreaOrganitzacio("AreaOrganitzacio_3"));
        AmbitInforme ambit = new AmbitInforme();
        ambit.setMunicipi(dao.getMunicipi("Municipi_2"));
        // Both sides of the link are set: the area points to its report and is in the report's
        // list.
        ambit.setInforme(informe);
        informe.getAmbitsInforme().add(ambit);
        informe.getSectors().add(dao.getSectorENP("Sector_1"));
        informe.getSectors().add(dao.getSectorENP("Sector_3"));
        informe.getAcords().add(acord(informe, "TipusAcord_1"));
        PasTramitacioInformes pas = new PasTramitacioInformes();
        pas.setPas(dao.getTipusPasTramitacioInformes("TipusPasTramitacioInforme_2"));
        pas.setInforme(informe);
        informe.getPassosTramitacio().add(pas);
        InformeForestal forestal = new InformeForestal();
        forestal.getLlistaFinques().add(dao.getFinca("Finca_1"));
        AcondicionamentPista acondicionament = new AcondicionamentPista();
        acondicionament.setTipusAcondicionament(dao.getTipusAcondicionament("TipusAcondicionament_1"));
        acondicionament.setLongitudTramSolicitat(120);
        acondicionament.setInformeForestal(forestal);
        forestal.getLlistaAcondicionaments().add(acondicionament);
        Solicitud solicitud = new Solicitud();
        solicitud.setTaxon(dao.getTaxon("Taxon_1"));
        solicitud.setNumeroPeus(12);
        solicitud.setInformeForestal(forestal);
        forestal.getLlistaSolicituds().add(solicitud);
        informe.setInfForestal(forestal);
        GeometriaWrapper geometria = new GeometriaWrapper();
        PuntWrapper punt = new PuntWrapper();
        // A point in SRID 23031 coordinates, stored through the geometry wrapper.
        punt.setPuntJts((Point) TransformadorCartografia.convertir("GEOMETRYCOLLECTION(POINT(450000 4670000))", 23031).getGeometryN(0));
        geometria.getPuntsEditablesWrapper().getPunts().add(punt);
        informe.setGeometria(geometria);
        dao.save(informe);
        String id = informe.getIdString();
        // An id of "-1" would mean the save assigned none.
        assertFalse("-1".equals(id));
        tancar();

        // The read below runs in a new transaction after the commit, so it sees what was stored.
        obrir();
        Informe llegit = dao.getInforme(id);
        assertEquals("Prova de persistència", llegit.getTitol());
        assertEquals("Municipi_2", llegit.getAmbitsInforme().get(0).getMunicipi().getIdString());
        assertEquals(2, llegit.getSectors().size());
        assertEquals(1, llegit.getPassosTramitacio().size());
        assertEquals("Finca_1", llegit.getInfForestal().getLlistaFinques().get(0).getIdString());
        assertEquals(120, llegit.getInfForestal().getLlistaAcondicionaments().get(0).getLongitudTramSolicitat(), 0);
        assertEquals("Taxon_1", llegit.getInfForestal().getLlistaSolicituds().get(0).getTaxon().getIdString());
        Point llegitPunt = llegit.getGeometria().getPuntsEditablesWrapper().getPunts().get(0).getPuntJts();
        assertEquals(450000, llegitPunt.getX(), 0);
        assertEquals(4670000, llegitPunt.getY(), 0);
        String idAcordVell = llegit.getAcords().get(0).getIdString();
        // Replacing the only agreement must delete the old row, which is checked by looking up its
        // id after the next commit.
        llegit.getAcords().clear();
        llegit.getAcords().add(acord(llegit, "TipusAcord_2"));
        dao.save(llegit);
        tancar();

        obrir();
        llegit = dao.getInforme(id);
        assertEquals(1, llegit.getAcords().size());
        assertEquals("TipusAcord_2", llegit.getAcords().get(0).getTipusAcord().getIdString());
        assertNull(dao.getAcord(idAcordVell));
        // Deleting this report must remove it alone; the seeded Informe_1 is still there
        // afterwards.
        dao.delete(llegit);
        tancar();

        obrir();
        assertNull(dao.getInforme(id));
        assertNotNull(dao.getInforme("Informe_1"));
        tancar();
    }

    /**
     * Builds an agreement of the given type, linked back to its report, with a fixed concept text.
     */
    private Acord acord(Informe informe, String idTipus) {
        Acord acord = new Acord();
        acord.setTipusAcord(dao().getTipusAcord(idTipus));
        acord.setConcepte("Concepte");
        acord.setInforme(informe);
        return acord;
    }
}
