/*
 * Checks the requirement list endpoint's paging, sorting and organisation filter. It also checks
 * that the spreadsheet export holds the same rows as the filtered list, and that the detail page
 * loads one requirement. llista posts parameters to the JSON list, and full parses the first sheet
 * of the exported workbook. fila joins a row's first nine cells with | so a whole row can be
 * compared as one string.
 */
package cat.creaf.sipan.informes.www.controller;

import static org.junit.Assert.assertEquals;

import MInfReq.Requeriments.Obj.Requeriment;

import cat.creaf.sipan.informes.ProvaAplicacio;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The seeded requirements R-2025-1, R-2026-1 and R-2026-2, all of PNSERRA. */
public class RequerimentsTest extends ProvaAplicacio {

    private JSONObject llista(String... parametres) throws Exception {
        return new JSONObject(enviar("POST", "/informes/llistarrequerimentsjson.htm", parametres).getContentAsString());
    }

    private HSSFSheet full(String... parametres) throws Exception {
        byte[] xls = enviar("GET", "/informes/llistarrequerimentsxls.htm", parametres).getContentAsByteArray();
        return new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
    }

    @Test
    public void elsRequerimentsEsLlistenExportenIVeuen() throws Exception {
        entrar("responsableparc");
        // With pages of two sorted by code in descending order, the first page holds the two
        // highest codes and the second page the remaining one. The total stays three.
        JSONObject pagina = llista("startIndex", "0", "results", "2", "sort", "codi", "dir", "desc");
        assertEquals(3, pagina.getInt("totalRecords"));
        JSONArray files = pagina.getJSONArray("records");
        assertEquals(2, files.length());
        assertEquals("R-2026-2", files.getJSONObject(0).getString("codi"));
        assertEquals("R-2026-1", files.getJSONObject(1).getString("codi"));
        assertEquals("R-2025-1", llista("startIndex", "2", "results", "2", "sort", "codi", "dir", "desc")
                .getJSONArray("records").getJSONObject(0).getString("codi"));
        // The other organisation has no requirements, so its total is zero.
        assertEquals(0, llista("idorganitzacio", "AMNGIR").getInt("totalRecords"));

        JSONArray filtrats = llista("idorganitzacio", "PNSERRA", "any", "2026", "sort", "codi").getJSONArray("records");
        assertEquals(2, filtrats.length());
        HSSFSheet full = full("idorganitzacio", "PNSERRA", "any", "2026");
        // getLastRowNum is zero-based, so 2 means a header plus the two filtered rows.
        assertEquals(2, full.getLastRowNum());
        for (int i = 0; i < 2; i++) {
            // Sheet row i+1 is compared with record i because row 0 is the header. Column 3 must
            // match the list's localitzacio in the same order.
            assertEquals(filtrats.getJSONObject(i).getString("localitzacio"), full.getRow(i + 1).getCell(3).getStringCellValue());
        }
        // An empty cell shows as two bars with nothing between them.
        assertEquals("2026|Parc Natural de la Serra|1|Sector Nord|Tanca sense autorització||mpuig|Inspecció|Conservació",
                fila(full, 1));
        assertEquals("2026|Parc Natural de la Serra|2|Font del Sender|Acampada|20260001|jserra|Denúncia|", fila(full, 2));
        // A last row number of 0 means the export for an organisation with no requirements holds
        // at most its header row.
        assertEquals(0, full("idorganitzacio", "AMNGIR").getLastRowNum());

        MockHttpServletRequest fitxa = peticio("GET", "/informes/visualitzarrequeriment.htm", "idrequeriment", "Requeriment_1");
        assertEquals("/WEB-INF/jsp/Informes/visualitzarRequeriment.jsp", enviar(fitxa).getForwardedUrl());
        // The controller puts the requirement inside the dades map rather than in an attribute of
        // its own.
        Requeriment requeriment = (Requeriment) ((Map) fitxa.getAttribute("dades")).get("requeriment");
        assertEquals("R-2025-1", requeriment.getCodi());
        assertEquals("Camí del Mas Roure", requeriment.getLocalitzacio());
        assertEquals("Parc Natural de la Serra", requeriment.getOrganitzacio().getNom());
    }

    private String fila(HSSFSheet full, int i) {
        StringBuilder text = new StringBuilder();
        // getStringCellValue is called on each of the nine cells, so every cell must exist and
        // hold text. A missing or numeric cell makes the test fail.
        for (int c = 0; c < 9; c++) {
            text.append(c > 0 ? "|" : "").append(full.getRow(i).getCell(c).getStringCellValue());
        }
        return text.toString();
    }
}
