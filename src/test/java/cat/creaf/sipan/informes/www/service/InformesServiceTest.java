/*
 * Tests the report service against seed data inside a transaction that each test rolls back.
 * Filters are built the way the list page's controller fills them. Each listing check compares the
 * page returned in code order with the separate count query. Other tests cover the next report
 * number, rejecting duplicate numbers, permission checks per role and parsing agreements from the
 * table's JSON. The service and DAO share the session, so changes made through the DAO show up in
 * later service queries within the same test.
 */
package cat.creaf.sipan.informes.www.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Acord;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.NumeroInformeIncorrecteException;

import MSeguretatExcepcions.FaltenPermisosException;

import cat.creaf.sipan.informes.ProvaAplicacio;
import cat.creaf.sipan.informes.dao.InformesDAO;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The report service on the seed rows: PNSERRA's reports Informe_1, _2 (2025) and _3, _4 (2026),
 * AMNGIR's Informe_5 (2026). Each test runs in a transaction that is rolled back.
 */
public class InformesServiceTest extends ProvaAplicacio {

    /**
     * Keys that filtre() blanks to "" before applying overrides, so the service always finds every
     * criterion present.
     */
    private static final String[] CRITERIS = {"any", "idorganitzacio", "idtecnic", "idtipus", "llistaanys", "llistatipus",
        "llistatipusacord", "idtipuscomu", "idtipusparticular", "idmunicipi", "txtloc", "idsector", "txttit", "idpromotor",
        "idsolicitant", "critdata", "dataini", "datafi", "idareagestio", "subv", "estat"};

    private IInformesService servei;
    private InformesDAO dao;

    /**
     * The beans are fetched before obrir(), so the DAO and service are ready once the session work
     * begins.
     */
    @Before
    public void obrirSessio() {
        servei = (IInformesService) context.getBean("informesService");
        dao = (InformesDAO) context.getBean("informesDAO");
        obrir();
    }

    @After
    public void desfer() {
        // Rollback runs only while the current transaction is still active, so test changes never
        // reach the seed rows.
        if (sessionFactory.getCurrentSession().getTransaction().isActive()) {
            sessionFactory.getCurrentSession().getTransaction().rollback();
        }
    }

    /** A filter as the list page's controller builds it: every criterion "", the given ones set. */
    private Filtre filtre(List<String> organitzacions, List<String> arees, String... criteris) {
        // Overrides come in name/value pairs, and a trailing unpaired name is ignored: for ("any",
        // "2025", "x") only any=2025 is set. The permission lists are written last, so no pair can
        // replace them.
        Filtre filtre = new Filtre();
        Map<String, Object> p = filtre.getParametres();
        for (String criteri : CRITERIS) {
            p.put(criteri, "");
        }
        p.put("parttitol", null);
        for (int i = 0; i + 1 < criteris.length; i += 2) {
            p.put(criteris[i], criteris[i + 1]);
        }
        p.put("idorganitzacionsambpermis", organitzacions);
        p.put("idareesambpermis", arees);
        return filtre;
    }

    /**
     * Scoped to the PNSERRA organization only, with no area permissions.
     */
    private Filtre parc(String... criteris) {
        return filtre(Arrays.asList("PNSERRA"), new ArrayList<String>(), criteris);
    }

    private List<String> ids(List<Informe> informes) {
        List<String> ids = new ArrayList<String>();
        for (Informe informe : informes) {
            ids.add(informe.getIdString());
        }
        return ids;
    }

    /**
     * ambOrdre changes and returns the same filter, so the count query also sees the code
     * ordering. The ids must match in exact order, and the count must equal their number.
     */
    private void comprova(Filtre filtre, String... idsEsperats) {
        assertEquals(Arrays.asList(idsEsperats), ids(servei.getInformes(ambOrdre(filtre, "codi"))));
        assertEquals(idsEsperats.length, servei.getNumInformes(filtre));
    }

    private Filtre ambOrdre(Filtre filtre, String ordre) {
        filtre.setOrdenacio(ordre);
        return filtre;
    }

    /**
     * Visibility comes only from the permission entries: organizations, areas, or the idtecnic2
     * technician. With all of them empty, or with a Filtre that has no parameters at all, nothing
     * is listed.
     */
    @Test
    public void laLlistaNomesDonaElsInformesPermesos() {
        List<String> cap = new ArrayList<String>();
        comprova(parc(), "Informe_1", "Informe_2", "Informe_3", "Informe_4");
        comprova(filtre(Arrays.asList("AMNGIR"), cap), "Informe_5");
        comprova(filtre(cap, Arrays.asList("AreaOrganitzacio_3")), "Informe_3");
        Filtre tecnic = filtre(cap, cap);
        // idtecnic2 is outside CRITERIS, so it is set by hand and grants visibility of that
        // technician's reports.
        tecnic.getParametres().put("idtecnic2", "Tecnic_1");
        comprova(tecnic, "Informe_1", "Informe_3", "Informe_5");
        comprova(filtre(cap, cap));
        comprova(new Filtre());
        // The deletion flag is set on the managed entity and is undone by the rollback; the next
        // query must already skip it.
        dao.getInforme("Informe_2").setEsEliminat(true);
        comprova(parc(), "Informe_1", "Informe_3", "Informe_4");
    }

    @Test
    public void laLlistaFiltraPerAnyTipusTitolIDates() {
        comprova(parc("any", "2025"), "Informe_1", "Informe_2");
        // "$" separates list values; 2027 matches no seed report, so only the 2026 pair remains.
        comprova(parc("llistaanys", "2026$2027"), "Informe_3", "Informe_4");
        comprova(parc("idtipus", "TipusInforme_2"), "Informe_2", "Informe_4");
        comprova(filtre(Arrays.asList("PNSERRA", "AMNGIR"), new ArrayList<String>(), "llistatipus", "TipusInforme_1$TipusInforme_4"),
                "Informe_1", "Informe_3", "Informe_5");
        comprova(parc("txttit", "SENDER"), "Informe_3");
        comprova(parc("parttitol", "serra"), "Informe_4");
        // With critdata "entrada" both dates bound the entry date, so only January 2026 matches.
        comprova(parc("critdata", "entrada", "dataini", "01/01/2026", "datafi", "31/01/2026"), "Informe_3");
        // An empty datafi leaves the range open at the top, so everything leaving on or after 1
        // February 2026 matches.
        comprova(parc("critdata", "sortida", "dataini", "01/02/2026", "datafi", ""), "Informe_4");
        // An empty critdata ignores the dates: a start in 2030 would otherwise exclude all four.
        comprova(parc("critdata", "", "dataini", "01/01/2030"), "Informe_1", "Informe_2", "Informe_3", "Informe_4");
        comprova(parc("estat", "obert"), "Informe_2", "Informe_3");
        comprova(parc("subv", "si"), "Informe_2", "Informe_4");
        comprova(parc("idsector", "Sector_2"), "Informe_1", "Informe_3");
        comprova(parc("idmunicipi", "Municipi_1", "idtipusparticular", "TematicaParticularInforme_2"), "Informe_1");
        comprova(parc("llistatipusacord", "TipusAcord_1", "idtecnic", "Tecnic_1"), "Informe_3");
    }

    /**
     * Paging must limit only the list. Descending by expedient number, offset 1 with two rows
     * returns the second and third, Informe_3 and Informe_2, while the count stays 4.
     */
    @Test
    public void laPaginacioNoCanviaElTotal() {
        Filtre filtre = parc();
        filtre.setPrimerRegistre(1);
        filtre.setNumeroResultats(2);
        filtre.setOrdenacio("numeroExpedient");
        filtre.setDireccio("desc");
        assertEquals(Arrays.asList("Informe_3", "Informe_2"), ids(servei.getInformes(filtre)));
        assertEquals(4, servei.getNumInformes(filtre));
        filtre.setOrdenacio("tecnic");
        filtre.setPrimerRegistre(0);
        filtre.setNumeroResultats(10);
        // Sorting by technician must not drop a report whose technician is null.
        dao.getInforme("Informe_1").setTecnic(null);
        assertEquals(4, servei.getInformes(filtre).size());
        assertEquals(4, servei.getNumInformes(filtre));
    }

    @Test
    public void lesPaginesDonenCadaInformeUnCopEncaraQueLOrdreEmpati() throws Exception {
        for (int i = 0; i < 30; i++) {
            Informe informe = new Informe();
            informe.setOrganitzacio(dao.getOrganitzacio("PNSERRA"));
            informe.setAnno(2031);
            // Numbers 20310001 to 20310030 keep the year-prefixed form and stay unique within the
            // organization.
            informe.setNumeroInforme(20310001 + i);
            informe.setTipusInforme(dao.getTipusInforme("TipusInforme_" + (1 + i % 2)));
            dao.save(informe);
        }
        for (String ordre : new String[] {"tipus", "anno"}) {
            Filtre filtre = ambOrdre(parc(), ordre);
            filtre.setNumeroResultats(3);
            Set<String> vistos = new HashSet<String>();
            for (int inici = 0; inici < 34; inici += 3) {
                filtre.setPrimerRegistre(inici);
                vistos.addAll(ids(servei.getInformes(filtre)));
            }
            assertEquals(ordre, 34, vistos.size());
        }
    }

    @Test
    public void elSeguentNumeroDInformeEsPerAnyIOrganitzacio() {
        // No 2027 report exists, so the sequence starts at 20270001. PNSERRA holds two 2026
        // reports, so 20260003 is next, while AMNGIR holds one, so 20260002 is next.
        assertEquals(Integer.valueOf(20270001), servei.getSeguentNumeroInforme(2027, "PNSERRA"));
        assertEquals(Integer.valueOf(20260003), servei.getSeguentNumeroInforme(2026, "PNSERRA"));
        assertEquals(Integer.valueOf(20260002), servei.getSeguentNumeroInforme(2026, "AMNGIR"));
    }

    /**
     * Form fields as the basic-data page submits them; the year is the number's first four digits,
     * e.g. "20260001" gives "2026".
     */
    private Map<String, String> dadesBasiques(String numero, String organitzacio) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("numeroInforme", numero);
        p.put("idorganitzacio", organitzacio);
        p.put("anyselect", numero.substring(0, 4));
        p.put("titol", "Nou informe");
        p.put("idviaEntrada", "TipusViaEntrada_1");
        p.put("idtipusInforme", "TipusInforme_3");
        p.put("idtipusPromotor", "-1");
        p.put("idtipusSolicitantExtern", "-1");
        return p;
    }

    @Test
    public void unNumeroJaUsatALOrganitzacioEsRebutja() throws Exception {
        try {
            servei.desarDadesBasiques(new Informe(), dadesBasiques("20260001", "PNSERRA"));
            fail();
        } catch (NumeroInformeIncorrecteException ex) {
        }
        Informe nou = new Informe();
        servei.desarDadesBasiques(nou, dadesBasiques("20250001", "AMNGIR"));
        // Saving must give the new report a real id.
        assertFalse("-1".equals(nou.getIdString()));
        assertEquals(nou.getIdString(), dao.getInformePerNumeroInforme(20250001, "AMNGIR").getIdString());
    }

    /**
     * A null id checks creation rights on a blank report. Any exception other than missing
     * permissions fails the test instead of counting as a denial.
     */
    private boolean potEditar(String usuari, String idInforme) {
        Informe informe = idInforme == null ? new Informe() : dao.getInforme(idInforme);
        try {
            servei.comprovarPermisosEdicioInforme(informe, dao.getUsuari(usuari));
            return true;
        } catch (FaltenPermisosException ex) {
            return false;
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    private boolean potEsborrar(String usuari, String idInforme) {
        try {
            servei.comprovarPermisosEsborrarInforme(dao.getInforme(idInforme), dao.getUsuari(usuari));
            return true;
        } catch (FaltenPermisosException ex) {
            return false;
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    @Test
    public void permisosDEdicioIEsborratPerRol() {
        assertTrue(potEditar("administratiu", null));
        assertTrue(potEditar("administratiu", "Informe_3"));
        assertFalse(potEditar("administratiu", "Informe_4"));
        assertFalse(potEsborrar("administratiu", "Informe_3"));

        assertTrue(potEditar("responsableparc", "Informe_4"));
        assertTrue(potEsborrar("responsableparc", "Informe_4"));
        assertFalse(potEditar("responsableparc", "Informe_5"));
        assertFalse(potEsborrar("responsableparc", "Informe_5"));

        assertTrue(potEditar("responsablearea", null));
        assertTrue(potEsborrar("responsablearea", "Informe_3"));
        assertFalse(potEsborrar("responsablearea", "Informe_4"));
        assertTrue(potEditar("responsablearea", "Informe_3"));
        assertFalse(potEditar("responsablearea", "Informe_4"));

        assertFalse(potEditar("visualitzador", null));
        assertFalse(potEditar("visualitzador", "Informe_3"));
        assertFalse(potEsborrar("visualitzador", "Informe_3"));

        assertTrue(potEditar("tesaure", "Informe_5"));
        assertTrue(potEsborrar("tesaure", "Informe_5"));
    }

    @Test
    public void elsAcordsEsLlegeixenDelJSONDeLaTaula() {
        Informe informe = new Informe();
        servei.convertirDadesAcordsJSON("{\"_records\":["
                + "{\"_oData\":{\"id\":\"-1\",\"idtipusacord\":\"TipusAcord_1\",\"grauseguiment\":\"2\",\"concepte\":\"Un\",\"observacions\":\"\"}},"
                + "{\"_oData\":{\"id\":\"-1\",\"idtipusacord\":\"TipusAcord_2\",\"grauseguiment\":\"x\",\"concepte\":\"Dos\",\"observacions\":\"o\"}}]}",
                informe);
        assertEquals(2, informe.getAcords().size());
        assertEquals("TipusAcord_1", informe.getAcords().get(0).getTipusAcord().getIdString());
        assertEquals(Integer.valueOf(2), informe.getAcords().get(0).getGrauSeguiment());
        assertEquals(Integer.valueOf(0), informe.getAcords().get(1).getGrauSeguiment());
        assertEquals("Dos", informe.getAcords().get(1).getConcepte());

        // An empty string leaves the report with no agreements.
        servei.convertirDadesAcordsJSON("", informe);
        assertTrue(informe.getAcords().isEmpty());

        informe.getAcords().add(new Acord());
        // Truncated JSON also clears the list, including the agreement added just before.
        servei.convertirDadesAcordsJSON("{\"_records\": [", informe);
        assertTrue(informe.getAcords().isEmpty());
    }
}
