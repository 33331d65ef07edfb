/*
 * Checks the report list through its JSON grid, its filter, its spreadsheet export, deletion, and
 * the lookup endpoints that fill its filter lists, all against fixed seed rows. filtre builds the
 * filter JSON with every key in CLAUS. graella posts that filter with paging and sort parameters
 * and returns one column, with the total appended as the last element. consulta takes one column
 * from a lookup's records. Expected ids, orders and counts are those of the seed data, so changing
 * the seed means changing these assertions.
 */
package cat.creaf.sipan.informes.www.controller;

import static org.junit.Assert.assertEquals;

import MInfReq.Informes.Obj.Informe;

import cat.creaf.sipan.informes.ProvaAplicacio;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The report list, deleting from it and the lookups its filters use, on the seed rows. */
public class LlistarInformesTest extends ProvaAplicacio {

    /**
     * Each key is first written as an empty string. A criterion passed to filtre with a key not
     * listed here is still added.
     */
    private static final String[] CLAUS = {"any", "llistaanys", "llistatipus", "llistatipusacord", "idtipuscomu",
        "idtipusparticular", "idmunicipi", "txtloc", "idsector", "txttit", "idpromotor", "idsolicitant", "critdata", "dataini",
        "datafi", "idareagestio", "subv", "estat", "idorganitzacio", "idtipuspromotor", "txtpromotor", "idtipussolicitant",
        "txtsolicitant", "idtipus", "idtecnic"};

    /** The filter as the page posts it: every key, "" unless given as name, value pairs. */
    private static String filtre(String... criteris) {
        JSONObject json = new JSONObject();
        for (String clau : CLAUS) {
            json.put(clau, "");
        }
        // Criteria overwrite the blanks, and an odd trailing name is ignored. For example,
        // filtre("txttit", "SENDER") leaves 24 of the 25 keys blank and sets txttit.
        for (int i = 0; i + 1 < criteris.length; i += 2) {
            json.put(criteris[i], criteris[i + 1]);
        }
        return json.toString();
    }

    /** The values of one key of the records. */
    private static List<String> valors(JSONArray files, String clau) {
        List<String> valors = new ArrayList<String>();
        for (int i = 0; i < files.length(); i++) {
            // getString throws when a record lacks the key, so a misspelt column name fails the
            // test instead of adding a null.
            valors.add(files.getJSONObject(i).getString(clau));
        }
        return valors;
    }

    /** One key of the grid's rows for that page, sort and filter, then the total. */
    private List<String> graella(String clau, String inici, String files, String ordre, String dir, String filtre) throws Exception {
        // startIndex is the offset of the first row and results is the page size, so startIndex 2
        // with results 2 asks for the third and fourth rows.
        JSONObject resposta = new JSONObject(enviar("POST", "/informes/llistarinformesjson.htm", "filtrejson", filtre,
                "startIndex", inici, "results", files, "sort", ordre, "dir", dir).getContentAsString());
        List<String> valors = valors(resposta.getJSONArray("records"), clau);
        // Because the total is the last element, a result such as [Informe_1, Informe_2, 4] reads
        // as two rows out of four.
        valors.add(resposta.getString("totalRecords"));
        return valors;
    }

    private List<String> consulta(String url, String clau, String... parametres) throws Exception {
        return valors(new JSONObject(enviar("GET", url, parametres).getContentAsString()).getJSONArray("records"), clau);
    }

    @Test
    public void laLlistaPaginaOrdenaFiltraIExporta() throws Exception {
        entrar("responsableparc");
        MockHttpServletRequest pagina = peticio("GET", "/informes/llista.htm");
        assertEquals("/WEB-INF/jsp/Informes/llistarInformes.jsp", enviar(pagina).getForwardedUrl());
        assertEquals(Boolean.TRUE, pagina.getAttribute("editable"));
        // The permission condition passed to the page restricts rows to the organisation PNSERRA.
        assertEquals("ID_ORGANITZACIO IN ('PNSERRA')", pagina.getAttribute("cqlpermisos"));

        String tots = filtre();
        // With two rows per page sorted by code, the first page holds Informe_1 and Informe_2 and
        // the second Informe_3 and Informe_4. The total is four both times.
        assertEquals(Arrays.asList("Informe_1", "Informe_2", "4"), graella("id", "0", "2", "codi", "asc", tots));
        assertEquals(Arrays.asList("Informe_3", "Informe_4", "4"), graella("id", "2", "2", "codi", "asc", tots));
        // Sorting by title in descending order gives a different order but the same total.
        assertEquals(Arrays.asList("Informe_1", "Informe_3", "Informe_2", "Informe_4", "4"),
                graella("id", "0", "10", "titol", "desc", tots));
        assertEquals(Arrays.asList("true", "true", "true", "true", "4"), graella("esborrar", "0", "10", "codi", "asc", tots));
        // Only one row matches the upper-case title text, so the total drops to one.
        assertEquals(Arrays.asList("Informe_3", "1"), graella("id", "0", "10", "codi", "asc", filtre("txttit", "SENDER")));

        String any2025 = filtre("llistaanys", "2025", "idtipus", "TipusInforme_2");
        // With filtrar=true the posted filter must also be stored in the session under filtrejson,
        // exactly as sent.
        MockHttpServletRequest filtrar = peticio("POST", "/informes/llistarinformesjson.htm", "filtrejson", any2025,
                "filtrar", "true", "startIndex", "0", "results", "10");
        JSONObject resposta = new JSONObject(enviar(filtrar).getContentAsString());
        assertEquals(Arrays.asList("20250002"), valors(resposta.getJSONArray("records"), "codi"));
        assertEquals(any2025, filtrar.getSession().getAttribute("filtrejson"));

        // The export takes the filter as separate parameters, two of them under their own names,
        // idtipusinformes and idtecnicinformes, rather than as JSON.
        byte[] xls = enviar("GET", "/informes/llistarinformesxls.htm", "llistaanys", "2025", "idtipusinformes", "TipusInforme_2",
                "idtecnicinformes", "", "txttit", "", "critdata", "", "subv", "", "estat", "").getContentAsByteArray();
        HSSFSheet full = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
        // getLastRowNum is zero-based, so 1 means a header row plus one data row.
        assertEquals(1, full.getLastRowNum());
        assertEquals("20250002", full.getRow(1).getCell(0).getStringCellValue());

        entrar("visualitzador");
        // As visualitzador the same four rows are listed, but with editing and deleting refused on
        // every one.
        assertEquals(Arrays.asList("false", "false", "false", "false", "4"), graella("editar", "0", "10", "codi", "asc", tots));
        assertEquals(Arrays.asList("false", "false", "false", "false", "4"), graella("esborrar", "0", "10", "codi", "asc", tots));
    }

    @Test
    public void esborrarTreuLInformeDeLaLlistaNomesAQuiPot() throws Exception {
        // The report is created through the service inside an obrir/tancar pair, before any
        // request, with only a title and the organisation.
        obrir();
        IInformesService servei = (IInformesService) context.getBean("informesService");
        Informe informe = new Informe();
        informe.setTitol("Informe de prova per esborrar");
        informe.setOrganitzacio(servei.getOrganitzacio("PNSERRA"));
        servei.desar(informe);
        String id = informe.getIdString();
        tancar();
        String perEsborrar = filtre("txttit", "per esborrar");

        entrar("visualitzador");
        // A viewer gets resultat 2, and the report is still listed afterwards.
        assertEquals("{\"resultat\":\"2\"}", enviar("POST", "/informes/edicio/eliminarinforme.htm", "idinforme", id).getContentAsString());
        assertEquals(Arrays.asList(id, "1"), graella("id", "0", "10", "codi", "asc", perEsborrar));

        entrar("responsableparc");
        // The park role gets resultat 0. The filter then finds no row, so the list holds only the
        // total 0.
        assertEquals("{\"resultat\":\"0\"}", enviar("POST", "/informes/edicio/eliminarinforme.htm", "idinforme", id).getContentAsString());
        assertEquals(Arrays.asList("0"), graella("id", "0", "10", "codi", "asc", perEsborrar));
    }

    @Test
    public void lesConsultesDonenLesDadesDelParc() throws Exception {
        entrar("responsableparc");
        String org = "PNSERRA";
        // Each lookup is filtered by organisation, and the expected lists are the seed rows in the
        // order they are returned.
        assertEquals(Arrays.asList("TipusInforme_1", "TipusInforme_2"),
                consulta("/informes/llistartipusinformecombojson.htm", "value", "idorganitzacio", org));
        assertEquals(Arrays.asList("TematicaParticularInforme_1", "TematicaParticularInforme_2"),
                consulta("/informes/llistartipusparticularcombojson.htm", "id", "idorganitzacio", org));
        assertEquals(Arrays.asList("Sector_1", "Sector_2"), consulta("/informes/llistarsectorscombojson.htm", "value", "idorganitzacio", org));
        assertEquals(Arrays.asList("Olot", "Santa Pau"), consulta("/informes/llistarmunicipisorgcombojson.htm", "text", "idorganitzacio", org));
        assertEquals(Arrays.asList("AreaOrganitzacio_3", "AreaOrganitzacio_4"),
                consulta("/informes/llistarareesorganitzacionscombojson.htm", "value", "idorganitzacio", org, "any", "2026"));
        // any accepts several years joined by $. With two years, four areas come back, against two
        // for a single year.
        assertEquals(4, consulta("/informes/llistarareesorganitzacionscombojson.htm", "value", "idorganitzacio", org, "any", "2025$2026").size());
        assertEquals(Arrays.asList("Garcia, Joan"),
                consulta("/informes/llistarpersonesjson.htm", "nom", "tipuspersona", "F", "organitzacio", org, "query", ""));
        // With tipuspersona J and the query olot, only PersonaJuridica_2 of the organisation
        // matches.
        assertEquals(Arrays.asList("PersonaJuridica_2"),
                consulta("/informes/llistarpersonesjson.htm", "id", "tipuspersona", "J", "organitzacio", org, "query", "olot"));
        assertEquals(Arrays.asList("Finca_1"), consulta("/informes/llistarfinquesjson.htm", "id", "query", "roure"));
        assertEquals(Arrays.asList("Municipi_2"), consulta("/informes/tesaurus/llistarmunicipisautocompletejson.htm", "id", "query", "pau"));
    }

    @Test
    public void elsTecnicsSonElsDeLOrganitzacio() throws Exception {
        entrar("responsableparc");
        String url = "/informes/llistartecnicscombojson.htm";
        // text holds the user name and value the technician id, in the same order. Another
        // organisation lists only its own single technician.
        assertEquals(Arrays.asList("jserra", "mpuig"), consulta(url, "text", "idorganitzacio", "PNSERRA"));
        assertEquals(Arrays.asList("Tecnic_1", "Tecnic_2"), consulta(url, "value", "idorganitzacio", "PNSERRA"));
        assertEquals(Arrays.asList("arovira"), consulta(url, "text", "idorganitzacio", "AMNGIR"));
    }
}
