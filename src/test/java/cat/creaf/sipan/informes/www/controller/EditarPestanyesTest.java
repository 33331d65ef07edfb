/*
 * Checks, one tab at a time, that the fields and grid rows posted to a report's edit tabs come
 * back when the tab is loaded again. nouInforme runs before each test and creates a report through
 * the basic-data endpoint, leaving its id in the field id. taula wraps row objects in the
 * _records/_oData envelope that grid fields are posted in. desarICarregar posts a tab with
 * accio=1, asserts the redirect and reloads the tab. The assertions then read plain fields from
 * the informe attribute and grid contents from JSON strings in other attributes.
 */
package cat.creaf.sipan.informes.www.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MInfReq.Informes.Obj.Informe;

import Dates.AritmeticaDates;

import cat.creaf.sipan.informes.ProvaAplicacio;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * What each report tab saves shows again when the tab is loaded in a new request. Every test
 * works on a report of its own, made through the basic-data tab.
 */
public class EditarPestanyesTest extends ProvaAplicacio {

    /**
     * Id of the report made by nouInforme. JUnit 4 builds a new instance for each test method, so
     * each test sees only the report made for it.
     */
    private String id;

    @Before
    public void nouInforme() throws Exception {
        entrar("administratiu");
        String numero = new JSONObject(enviar("POST", "/informes/edicio/generarnumeroinforme.htm", "any", "2026",
                "idorganitzacio", "PNSERRA").getContentAsString()).getString("resultat");
        // Only the report number, title, type and technician are posted with values; the other
        // lookup ids are posted blank.
        String desti = enviar("POST", "/informes/edicio/editarinforme.htm", "idinforme", "-1", "accio", "1", "idorganitzacio",
                "PNSERRA", "anyselect", "2026", "numeroInforme", numero, "titol", "Pestanyes " + numero,
                "idtipusInforme", "TipusInforme_1", "idtecnic", "Tecnic_1", "idviaEntrada", "", "idareaGestio", "",
                "idtematicaComuInforme", "", "idtipusPromotor", "", "idtipusSolicitantExtern", "").getRedirectedUrl();
        // The id is the text between the first '=' and the first '&' of the redirect, for example
        // Informe_12 from ...?idinforme=Informe_12&resultat=0.
        id = desti.substring(desti.indexOf('=') + 1, desti.indexOf('&'));
    }

    /**
     * Example: taula with the single row {"id":"Sector_1"} gives
     * {"_records":[{"_oData":{"id":"Sector_1"}}]}, and with no rows it gives {"_records":[]}. Rows
     * are inserted as given, without escaping, so each must already be valid JSON.
     */
    private static String taula(String... files) {
        StringBuilder json = new StringBuilder("{\"_records\":[");
        for (int i = 0; i < files.length; i++) {
            // The comma goes before every row but the first, so no trailing comma is left.
            json.append(i == 0 ? "" : ",").append("{\"_oData\":").append(files[i]).append('}');
        }
        return json.append("]}").toString();
    }

    /** Saves on the tab (accio=1) and checks the redirect; then loads the tab again. */
    private MockHttpServletRequest desarICarregar(String url, String desti, String... camps) throws Exception {
        MockHttpServletRequest request = peticio("POST", url, "idinforme", id, "accio", "1");
        // Fields are read as name, value pairs; an odd last name with no value is dropped.
        for (int i = 0; i + 1 < camps.length; i += 2) {
            request.addParameter(camps[i], camps[i + 1]);
        }
        String redireccio = enviar(request).getRedirectedUrl();
        // desti lets a caller expect a redirect target other than the posted URL; the message on
        // failure is the redirect itself.
        assertTrue(redireccio, redireccio.startsWith(desti + "?") && redireccio.contains("resultat=0"));
        // A new request, so the values checked come from loading the report again and not from the
        // attributes of the save.
        request = peticio("GET", url, "idinforme", id);
        enviar(request);
        return request;
    }

    /** A new report has no organisation or type yet, and its tabs open all the same. */
    @Test
    public void lesPestanyesDUnInformeNouSObren() throws Exception {
        // Id -1 stands for a report not yet saved; each tab must still forward to one of the
        // editar views.
        for (String pestanya : new String[] {"editarubicacio", "editartramitacio", "editarsortidaexpedient", "editarinformeforestal"}) {
            String vista = enviar("GET", "/informes/edicio/" + pestanya + ".htm", "idinforme", "-1").getForwardedUrl();
            assertTrue(pestanya + ": " + vista, vista.startsWith("/WEB-INF/jsp/Informes/editar"));
        }
    }

    @Test
    public void promotorISolicitants() throws Exception {
        String url = "/informes/editarpromotorisolicitant.htm";
        // The promoter and the solicitants are posted as free text, and the reload is expected to
        // show them linked to person records: a PersonaFisica for the promoter and PersonaJuridica
        // records for the solicitants.
        Informe informe = (Informe) desarICarregar(url, url, "idtipusPromotor", "TipusOrganisme_3", "promotorInput", "Garcia, Joan",
                "idtipusSolicitantExtern", "TipusOrganisme_2", "solicitantExternInput", "Fusteria Serra SL",
                "solicitantInternInput", "Ajuntament d'Olot").getAttribute("informe");
        assertEquals("TipusOrganisme_3", informe.getTipusPromotor().getIdString());
        assertEquals("PersonaFisica_1", informe.getPromotor().getIdString());
        assertEquals("PersonaJuridica_1", informe.getSolicitantExtern().getIdString());
        assertEquals("PersonaJuridica_2", informe.getSolicitantIntern().getIdString());
    }

    @Test
    public void ubicacioIForests() throws Exception {
        String url = "/informes/edicio/editarubicacio.htm";
        // The cadastral reference is posted with dashes and read back without them, so 17-114-A001
        // becomes 17114A001. The ambit row has an empty id, so it is added as a new row, and the
        // id it receives is read back below.
        MockHttpServletRequest pagina = desarICarregar(url, url, "referenciaCadastral", "17-114-A001", "localitzacio", "Camí ral",
                "idsambits", taula("{\"id\":\"\",\"idmunicipi\":\"Municipi_2\",\"idcomarca\":\"\",\"idprovincia\":\"Provincia_1\"}"),
                "idstaulasectorsparc", taula("{\"id\":\"Sector_1\"}"), "idstaulaforests", taula("{\"id\":\"Forest_1\"}"));
        Informe informe = (Informe) pagina.getAttribute("informe");
        assertEquals("17114A001", informe.getReferenciaCadastral());
        assertEquals("Camí ral", informe.getLocalitzacio());
        // ambitsseleccionatsjson holds a JSON array. Row 0 is the only ambit, and its id is reused
        // in the next save.
        JSONObject ambit = new JSONArray((String) pagina.getAttribute("ambitsseleccionatsjson")).getJSONObject(0);
        assertEquals("Municipi_2", ambit.getString("idmunicipi"));
        assertEquals("Provincia_1", ambit.getString("idprovincia"));
        assertEquals("Sector_1", new JSONArray((String) pagina.getAttribute("sectorsparcseleccionatsjson")).getJSONObject(0).getString("id"));
        assertEquals("Forest_1", new JSONArray((String) pagina.getAttribute("forestsseleccionatsjson")).getJSONObject(0).getString("id"));

        // Posts the same ambit id through the forest endpoint, now with Forest_2. novaurl is set
        // to that endpoint, and the redirect is expected to go back there.
        desarICarregar("/informes/edicio/editarforest.htm", "/informes/edicio/editarforest.htm", "novaurl", "/informes/edicio/editarforest.htm",
                "referenciaCadastral", "17114A001", "localitzacio", "Camí ral",
                "idsambits", taula("{\"id\":\"" + ambit.getString("id") + "\",\"idmunicipi\":\"Municipi_2\",\"idcomarca\":\"\",\"idprovincia\":\"Provincia_1\"}"),
                "idstaulasectorsparc", taula("{\"id\":\"Sector_1\"}"), "idstaulaforests", taula("{\"id\":\"Forest_2\"}"));
        // Reloads through the location tab, so the checks cover what the forest save left on that
        // tab.
        pagina = peticio("GET", url, "idinforme", id);
        enviar(pagina);
        assertEquals("17114A001", ((Informe) pagina.getAttribute("informe")).getReferenciaCadastral());
        // One ambit, not two, shows the row with a known id was updated in place rather than added
        // again.
        assertEquals(1, new JSONArray((String) pagina.getAttribute("ambitsseleccionatsjson")).length());
        assertEquals("Sector_1", new JSONArray((String) pagina.getAttribute("sectorsparcseleccionatsjson")).getJSONObject(0).getString("id"));
        JSONArray forests = new JSONArray((String) pagina.getAttribute("forestsseleccionatsjson"));
        assertEquals(1, forests.length());
        // The only forest is Forest_2, so the save replaced Forest_1 instead of adding to it.
        assertEquals("Forest_2", forests.getJSONObject(0).getString("id"));
    }

    @Test
    public void passosDeTramitacio() throws Exception {
        String url = "/informes/edicio/editartramitacio.htm";
        // Two step rows are posted. The second has -1 as its step type and empty dates, and the
        // reload must list only the first, so a row like that is dropped.
        MockHttpServletRequest pagina = desarICarregar(url, url, "diesHabilsFora", "5", "observacionsTramitacio", "Sense incidències",
                "idsDadesTramitacions", taula("{\"id\":\"\",\"idpastramitacio\":\"TipusPasTramitacioInforme_3\",\"dataformalitzacio\":\"2026-03-09\","
                        + "\"datacaducitat\":\"2026-04-01\",\"observacions\":\"Visita\"}",
                        "{\"id\":\"\",\"idpastramitacio\":\"-1\",\"dataformalitzacio\":\"\",\"datacaducitat\":\"\",\"observacions\":\"\"}"));
        Informe informe = (Informe) pagina.getAttribute("informe");
        assertEquals(5, informe.getDiesHabilsFora());
        assertEquals("Sense incidències", informe.getObservacionsTramitacio());
        JSONArray passos = new JSONArray((String) pagina.getAttribute("dadestramitacionsjson"));
        assertEquals(1, passos.length());
        assertEquals("TipusPasTramitacioInforme_3", passos.getJSONObject(0).getString("idpastramitacio"));
        // Dates are posted as year-month-day and come back as month/day/year, so 2026-03-09 is
        // expected as 03/09/2026.
        assertEquals("03/09/2026", passos.getJSONObject(0).getString("dataformalitzacio"));
        assertEquals("04/01/2026", passos.getJSONObject(0).getString("datacaducitat"));
        assertEquals("Visita", passos.getJSONObject(0).getString("observacions"));
    }

    @Test
    public void historialIInformesRelacionats() throws Exception {
        String url = "/informes/edicio/editarhistorial.htm";
        // The related report is posted only by its display text, number then title. The reload
        // expects it linked to Informe_1, with that same text as its value.
        MockHttpServletRequest pagina = desarICarregar(url, url, "historial", "Primera visita feta",
                "idsDadesExpedients", taula("{\"expedient\":\"20250001 - Tala d'arbres al Mas Roure\"}"));
        assertEquals("Primera visita feta", ((Informe) pagina.getAttribute("informe")).getHistorial());
        JSONArray relacionats = new JSONArray((String) pagina.getAttribute("informesrelacionatsjson"));
        assertEquals(1, relacionats.length());
        assertEquals("Informe_1", relacionats.getJSONObject(0).getString("id"));
        assertEquals("20250001 - Tala d'arbres al Mas Roure", relacionats.getJSONObject(0).getString("value"));
    }

    @Test
    public void sortidaIAcords() throws Exception {
        String url = "/informes/edicio/editarsortidaexpedient.htm";
        // The exit date is posted as day/month/year. The assertion converts the stored date back
        // with AritmeticaDates.transformar and expects the same text. condicions is read back from
        // the particular-conditions field.
        MockHttpServletRequest pagina = desarICarregar(url, url, "dataSortidaInforme", "15/03/2026", "numeroRegistreSortida", "45",
                "idtipusEmisorInforme", "TipusEmisorInforme_2", "condicions", "Cal replantar", "ubicacioFisica", "Arxiu 3",
                "idstaulaacords", taula("{\"id\":\"\",\"idtipusacord\":\"TipusAcord_3\",\"grauseguiment\":\"2\",\"concepte\":\"Poda\",\"observacions\":\"Cap\"}"));
        Informe informe = (Informe) pagina.getAttribute("informe");
        assertEquals("15/03/2026", AritmeticaDates.transformar(informe.getDataSortidaInforme()));
        assertEquals(45, informe.getNumeroRegistreSortida());
        assertEquals("TipusEmisorInforme_2", informe.getTipusEmisorInforme().getIdString());
        assertEquals("Cal replantar", informe.getCondicionsParticulars());
        assertEquals("Arxiu 3", informe.getUbicacioFisica());
        JSONObject acord = new JSONArray((String) pagina.getAttribute("acordsjson")).getJSONObject(0);
        assertEquals("TipusAcord_3", acord.getString("idtipusacord"));
        // grauseguiment comes back in the JSON as the string 2, as it was posted.
        assertEquals("2", acord.getString("grauseguiment"));
        assertEquals("Poda", acord.getString("concepte"));
        assertEquals("Cap", acord.getString("observacions"));
    }
}
