/*
 * Drives the forestry tab controllers through the dispatcher as the user administratiu. Each test
 * posts form fields plus JSON tables, then loads the tab and checks the model object and the JSON
 * strings the view receives. Each test saves its own report with a new number taken from a static
 * counter, since the database is shared across the run. An AMNGIR report opened on the general
 * forestry URL is redirected to its own tab, whose fields and roads are checked the same way.
 */
package cat.creaf.sipan.informes.www.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MInfReq.Informes.Obj.Finca;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.InformeForestal;
import MInfReq.Informes.Obj.InformeForestalAMNGIR;

import cat.creaf.sipan.informes.ProvaAplicacio;
import cat.creaf.sipan.informes.dao.InformesDAO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The forestry tab of a PNSERRA report and the AMNGIR variant, on reports of the test's own. */
@SuppressWarnings("unchecked")
public class DadesForestalsTest extends ProvaAplicacio {

    private static final String FORESTAL = "/informes/edicio/editarinformeforestal.htm";
    private static final String AMNGIR = "/informes/edicio/editarinformeforestalamngir.htm";

    /**
     * Static and incremented once per report, so report numbers never repeat within a run.
     */
    private static int numero = 20360000;

    /** A new report of the organisation and technician Tecnic_1, which administratiu may edit. */
    private String nouInforme(String organitzacio) throws Exception {
        InformesDAO dao = (InformesDAO) context.getBean("informesDAO");
        obrir();
        Informe informe = new Informe();
        informe.setOrganitzacio(dao.getOrganitzacio(organitzacio));
        informe.setTecnic(dao.getTecnic("Tecnic_1"));
        informe.setAnno(2036);
        informe.setNumeroInforme(++numero);
        informe.setTitol("Prova de dades forestals " + numero);
        dao.save(informe);
        tancar();
        // The user is set after the save and stays set until sortir clears it at the end of the
        // test.
        entrar("administratiu");
        return informe.getIdString();
    }

    /**
     * Wraps each row in an "_oData" object inside a "_records" array. Example:
     * files("{\"id\":\"Finca_1\"}") gives {"_records":[{"_oData":{"id":"Finca_1"}}]}.
     */
    private static String files(String... files) {
        StringBuilder json = new StringBuilder("{\"_records\":[");
        for (int i = 0; i < files.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"_oData\":").append(files[i]).append("}");
        }
        return json.append("]}").toString();
    }

    /**
     * The request is returned so the attributes the controller put on it for the view can be read.
     */
    private MockHttpServletRequest pestanya(String url, String vista, String id) throws Exception {
        MockHttpServletRequest pestanya = peticio("GET", url, "idinforme", id);
        assertEquals("/WEB-INF/jsp/Informes/" + vista + ".jsp", enviar(pestanya).getForwardedUrl());
        return pestanya;
    }

    /**
     * The attribute holds the text of a JSON array. Exactly one row is expected, and the key is
     * used as the assertion message.
     */
    private static JSONObject fila(MockHttpServletRequest pestanya, String clau) throws Exception {
        JSONArray files = new JSONArray((String) pestanya.getAttribute(clau));
        assertEquals(clau, 1, files.length());
        return files.getJSONObject(0);
    }

    @Test
    public void lesDadesForestalsEsDesenIEsMostrenEnTornar() throws Exception {
        String id = nouInforme("PNSERRA");
        // Row template for the requests and grants tables: species, operator, diameter class,
        // volume and tree count; id "-1" marks a new row.
        String aprofitament = "{\"id\":\"-1\",\"idespecie\":\"%s\",\"operador\":\"Forestal %s\",\"classediam\":\"%d\","
                + "\"volum\":\"%s\",\"numeropeus\":\"%d\"}";
        String tornada = enviar("POST", FORESTAL, "idinforme", id, "accio", "1", "areaSolicitada", "12.5",
                "numeroExpedientDARP", "DARP-2036/7",
                "idsDadesFinques", files("{\"id\":\"Finca_1\"}"),
                "idsDadesAcondicionaments", files("{\"id\":\"-1\",\"idtipusacondicionament\":\"TipusAcondicionament_1\","
                        + "\"longitudtramsolicitat\":\"120\",\"longitudtramatorgat\":\"80.5\"}"),
                "idsDadesSolicituds", files(String.format(aprofitament, "Taxon_1", "A", 20, "3.5", 7)),
                "idsDadesAtorgament", files(String.format(aprofitament, "Taxon_2", "B", 25, "2", 4))).getRedirectedUrl();
        // A successful save redirects back to the same tab with resultat=0 in the query.
        assertTrue(tornada, tornada.startsWith(FORESTAL + "?") && tornada.contains("resultat=0"));

        MockHttpServletRequest pestanya = pestanya(FORESTAL, "editarInformeForestal", id);
        InformeForestal forestal = (InformeForestal) pestanya.getAttribute("infForestal");
        assertEquals(12.5, forestal.getAreaSolicitada(), 0);
        assertEquals("DARP-2036/7", forestal.getNumeroExpedientDarp());
        assertEquals("Finca_1", fila(pestanya, "dadesfinquesjson").getString("id"));
        JSONObject acondicionament = fila(pestanya, "dadesacondicionamentsjson");
        assertEquals("TipusAcondicionament_1", acondicionament.getString("idtipusacondicionament"));
        // 80.5 shows that the granted length keeps its decimal part.
        assertEquals(80.5, acondicionament.getDouble("longitudtramatorgat"), 0);
        JSONObject solicitud = fila(pestanya, "dadessolicitudsjson");
        assertEquals("Taxon_1", solicitud.getString("idespecie"));
        assertEquals("7", solicitud.getString("numeropeus"));
        JSONObject atorgament = fila(pestanya, "dadesatorgamentjson");
        assertEquals("Taxon_2", atorgament.getString("idespecie"));
        // The JSON values come back as text: the volume posted as "2" returns as "2.0", while the
        // diameter class and tree count keep their integer form.
        assertEquals("2.0", atorgament.getString("volum"));
        assertEquals("25", atorgament.getString("classediam"));
    }

    @Test
    public void unInformeAmngirVaASevaPestanyaQueDesaFincaVialsISuperficies() throws Exception {
        String id = nouInforme("AMNGIR");
        // Opening the general forestry tab for an AMNGIR report redirects to the AMNGIR tab for
        // the same report.
        String redireccio = enviar("GET", FORESTAL, "idinforme", id).getRedirectedUrl();
        assertTrue(redireccio, redireccio.startsWith(AMNGIR + "?") && redireccio.contains("idinforme=" + id));

        enviar("POST", AMNGIR, "idinforme", id, "accio", "1", "idfinca", "Finca_3", "superficieAutoritzada", "2.5",
                "fraccioCabuda", "0.6", "idsDadesVials", files("{\"id\":\"-1\",\"longitudsolicitadametres\":\"300\","
                        + "\"longitudatorgadametres\":\"250\",\"ampladamitjanametres\":\"4\"}"));

        MockHttpServletRequest pestanya = pestanya(AMNGIR, "editarInformeForestalAMNGIR", id);
        InformeForestalAMNGIR forestal = (InformeForestalAMNGIR) pestanya.getAttribute("infForestal");
        assertEquals("Finca_3", forestal.getFinca().getIdString());
        assertEquals(2.5, forestal.getSuperficieAutoritzada(), 0);
        assertEquals(0.6, forestal.getFraccioCabuda(), 0);
        JSONObject vial = fila(pestanya, "dadesvialsjson");
        assertEquals(250, vial.getDouble("longitudatorgadametres"), 0);
        assertEquals(4, vial.getDouble("ampladamitjanametres"), 0);
        List<Finca> finques = (List<Finca>) pestanya.getAttribute("finques");
        // The farm list the view receives, printed through its toString, in this order.
        assertEquals("[Mas del Bosc, Can Pla]", finques.toString());
    }
}
