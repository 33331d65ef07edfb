package cat.creaf.sipan.informes.www.controller.tesaurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The type thesauri through their URLs, as the thesaurus keeper and, for the refusals, as a
 * park viewer. Seed rows: road-works types 1 per organisation, 3 agreement types, emitter types 2 per
 * organisation, report types 2 per organisation, step types of 2026 2 for PNSERRA and 1 for AMNGIR,
 * 2 entry channels.
 */
public class TesaurusTipusTest extends ProvaTesaurus {

    @Test
    public void tipusAcondicionament() throws Exception {
        entrar("tesaure");
        pagina("tesaurustipusacondicionament.htm", "tesaurusTipusAcondicionament");
        // The seed data has one road-works type per organisation, so sorting by name lists
        // AMNGIR's type before PNSERRA's.
        assertEquals("AMNGIR, PNSERRA", files(graella("llistartipusacondicionamentstjson.htm", "sort", "nom"), "idorganitzacio"));
        String id = resultat("editartipusacondicionament.htm", "id", "-1", "nom", "Pista Farigola", "idorganitzacio", "AMNGIR");
        assertTrue(id, id.startsWith("TipusAcondicionament_"));
        assertEquals(id, resultat("editartipusacondicionament.htm", "id", id, "nom", "Pista Farigola bis", "idorganitzacio", "PNSERRA"));
        // `results` 1 must cap the page at one row.
        assertEquals(1, graella("llistartipusacondicionamentstjson.htm", "results", "1").getJSONArray("records").length());
        // "farigola" matches "Pista Farigola bis", so the name filter ignores case.
        assertEquals("Pista Farigola bis PNSERRA", fila("llistartipusacondicionamentstjson.htm", "farigola", "nom", "idorganitzacio"));
        // The export shows the organisation's name, not its id.
        assertTrue(xls("llistartipusacondicionamentxls.htm", "partNom", "farigola").toString()
                .contains("Pista Farigola bis, Parc Natural de la Serra"));

        entrar("visualitzador");
        assertEquals("-2", resultat("editartipusacondicionament.htm", "id", id, "nom", "Canviat", "idorganitzacio", "PNSERRA"));
        assertEquals("2", resultat("esborrartipusacondicionament.htm", "id", id));

        entrar("tesaure");
        assertEquals("Pista Farigola bis", fila("llistartipusacondicionamentstjson.htm", "farigola", "nom"));
        assertEquals("0", resultat("esborrartipusacondicionament.htm", "id", id));
        assertNull(fila("llistartipusacondicionamentstjson.htm", "farigola", "nom"));
    }

    /** A user with the edit roles in PNSERRA alone neither adds types to AMNGIR nor changes AMNGIR's types. */
    @Test
    public void nomesEditaElsTipusDeLesSevesOrganitzacions() throws Exception {
        // This grants Usuari_2 the three edit roles for PNSERRA only. The `Permis_` ids differ by
        // role so the three inserts don't collide.
        for (String rol : new String[] {"TIPUSACONDICIONAMENT", "TIPUSEMISOR", "TIPUSINFORME"}) {
            inserir("insert into PermisUsuariOrganitzacioAuthority (idString, estat, idUsuari, authority, idOrganitzacio)"
                    + " values (?1, 0, ?2, ?3, ?4)", "Permis_" + rol, "Usuari_2", "ROLE_TESAURE_" + rol + "_EDICIO", "PNSERRA");
        }
        entrar("responsableparc");
        // A new type for AMNGIR is refused.
        assertEquals("-2", resultat("editartipusacondicionament.htm", "id", "-1", "nom", "Pista", "idorganitzacio", "AMNGIR"));
        assertEquals("-2", resultat("editartipusacondicionament.htm", "id", "TipusAcondicionament_2", "nom", "Pista",
                "idorganitzacio", "PNSERRA"));
        assertEquals("TipusAcondicionament_1", resultat("editartipusacondicionament.htm", "id", "TipusAcondicionament_1",
                "nom", "Desbrossada", "idorganitzacio", "PNSERRA"));
        assertEquals("-2", resultat("editartipusemisor.htm", "idtipusemisor", "-1", "nom", "Emissor", "idorganitzacio", "AMNGIR"));
        assertEquals("-2", resultat("editartipusemisor.htm", "idtipusemisor", "TipusEmisorInforme_3", "nom", "Emissor",
                "idorganitzacio", "PNSERRA"));
        assertEquals("-2", resultat("editartipusinforme.htm", "id", "-1", "nom", "Tipus", "codi", "T", "idorganitzacio", "AMNGIR"));
        assertEquals("-2", resultat("editartipusinforme.htm", "id", "TipusInforme_3", "nom", "Tipus", "codi", "T",
                "idorganitzacio", "PNSERRA"));
        assertEquals("TipusInforme_1", resultat("editartipusinforme.htm", "id", "TipusInforme_1", "nom", "Autoritzaci\u00f3",
                "codi", "AU", "idorganitzacio", "PNSERRA"));
    }

    @Test
    public void tipusAcord() throws Exception {
        entrar("tesaure");
        pagina("tesaurustipusacord.htm", "tesaurusTipusAcord");
        int total = graella("llistartipusacordsjson.htm").getInt("totalRecords");
        String id = resultat("editartipusacord.htm", "idtipusacord", "-1", "nom", "Acord Ginesta");
        assertTrue(id, id.startsWith("TipusAcord_"));
        assertEquals(id, resultat("editartipusacord.htm", "idtipusacord", id, "nom", "Acord Ginesta bis"));
        // Ascending by name, "Acord Ginesta bis" sorts before "Desfavorable". Starting at index 1
        // skips it, and 2 rows give the next two names.
        JSONObject pagina = graella("llistartipusacordsjson.htm", "sort", "nom", "dir", "asc", "startIndex", "1", "results", "2");
        assertEquals(total + 1, pagina.getInt("totalRecords"));
        assertEquals("Desfavorable, Favorable", files(pagina, "nom"));
        assertTrue(xls("llistartipusacordxls.htm").toString().contains("Acord Ginesta bis"));

        entrar("visualitzador");
        assertEquals("-2", resultat("editartipusacord.htm", "idtipusacord", id, "nom", "Canviat"));
        assertEquals("2", resultat("esborrartipusacord.htm", "idtipusacord", id));

        entrar("tesaure");
        // `graella` asks for only ten rows, so this relies on the new type falling within them.
        assertTrue(files(graella("llistartipusacordsjson.htm"), "nom").contains("Acord Ginesta bis"));
        assertEquals("0", resultat("esborrartipusacord.htm", "idtipusacord", id));
        assertEquals(total, graella("llistartipusacordsjson.htm").getInt("totalRecords"));
    }

    @Test
    public void tipusEmisor() throws Exception {
        entrar("tesaure");
        // The emitter page's year list must include the current year.
        arribaAAquestAny(pagina("tesaurustipusemisorinforme.htm", "tesaurusTipusEmisorInforme"));
        String id = resultat("editartipusemisor.htm", "idtipusemisor", "-1", "nom", "Emissor Falguera", "idorganitzacio", "AMNGIR",
                "any", "2010");
        assertTrue(id, id.startsWith("TipusEmisorInforme_"));
        assertEquals(id, resultat("editartipusemisor.htm", "idtipusemisor", id, "nom", "Emissor Falguera bis", "idorganitzacio",
                "AMNGIR", "any", "2012"));
        // AMNGIR has 2 seed emitter types, and the new one makes 3. Sorted by year, its 2012 comes
        // before 2025.
        JSONObject pagina = graella("llistartipusemisorsjson.htm", "IdOrg", "AMNGIR", "sort", "anno", "results", "2");
        assertEquals(3, pagina.getInt("totalRecords"));
        assertEquals("Emissor Falguera bis 2012, Gerent 2025", files(pagina, "nom", "anno"));
        assertTrue(xls("llistartipusemisorsxls.htm", "IdOrg", "AMNGIR").toString().contains("Emissor Falguera bis, \u00c0rea"));

        entrar("visualitzador");
        // The viewer's edit is refused even without `idorganitzacio`.
        assertEquals("-2", resultat("editartipusemisor.htm", "idtipusemisor", id, "nom", "Canviat", "any", "2000"));
        assertEquals("2", resultat("esborrartipusemisor.htm", "idtipusemisor", id));

        entrar("tesaure");
        assertEquals("Emissor Falguera bis 2012", files(graella("llistartipusemisorsjson.htm", "IdOrg", "AMNGIR", "sort", "anno",
                "results", "1"), "nom", "anno"));
        assertEquals("0", resultat("esborrartipusemisor.htm", "idtipusemisor", id));
        // After the delete only the 2 seed types remain.
        assertEquals(2, graella("llistartipusemisorsjson.htm", "IdOrg", "AMNGIR").getInt("totalRecords"));
    }

    @Test
    public void tipusInforme() throws Exception {
        entrar("tesaure");
        pagina("tesaurustipusinforme.htm", "tesaurusTipusInforme");
        String id = resultat("editartipusinforme.htm", "id", "-1", "nom", "Tipus Heura", "codi", "ja", "idorganitzacio", "AMNGIR");
        assertTrue(id, id.startsWith("TipusInforme_"));
        assertEquals(id, resultat("editartipusinforme.htm", "id", id, "nom", "Tipus Heura bis", "codi", "jb", "idorganitzacio", "AMNGIR"));
        // 2 seed report types plus the new one make 3. Sorted by code, "AF" and "AU" fill the two
        // rows before "JB".
        JSONObject pagina = graella("llistartipusinformetjson.htm", "IdOrg", "AMNGIR", "sort", "codi", "results", "2");
        assertEquals(3, pagina.getInt("totalRecords"));
        assertEquals("AF, AU", files(pagina, "codi"));
        assertEquals("Tipus Heura bis JB", fila("llistartipusinformetjson.htm", "heura", "nom", "codi"));
        assertTrue(xls("llistartipusinformexls.htm", "partNom", "heura").toString().contains("Tipus Heura bis, JB, \u00c0rea"));

        entrar("visualitzador");
        assertEquals("-2", resultat("editartipusinforme.htm", "id", id, "nom", "Canviat", "codi", "X", "idorganitzacio", "PNSERRA"));
        assertEquals("2", resultat("esborrartipusinforme.htm", "id", id));

        entrar("tesaure");
        assertEquals("Tipus Heura bis JB", fila("llistartipusinformetjson.htm", "heura", "nom", "codi"));
        assertEquals("0", resultat("esborrartipusinforme.htm", "id", id));
        assertNull(fila("llistartipusinformetjson.htm", "heura", "nom"));
    }

    @Test
    public void tipusPasTramitacio() throws Exception {
        entrar("tesaure");
        arribaAAquestAny(pagina("tesaurustipuspassostramitacio.htm", "tesaurusTipusPassosTramitacio"));
        // 2026 holds 2 step types for PNSERRA and 1 for AMNGIR, 3 in all. Sorting by `ordre`
        // descending puts "Visita de camp" first.
        JSONObject pagina = graella("llistartipuspassostramitacioinformejson.htm", "annof", "2026", "sort", "ordre", "dir", "desc",
                "results", "2");
        assertEquals(3, pagina.getInt("totalRecords"));
        assertEquals("Visita de camp 2026, Entrada de la sol\u00b7licitud 2026", files(pagina, "nom", "anno"));
        String id = resultat("editartipuspastramitacioinforme.htm", "idtipuspastramitacio", "-1", "nom", "Pas Molsa",
                "idorganitzacio", "AMNGIR", "any", "2014", "ordre", "4", "observacions", "", "idtipusinforme", "TipusInforme_4");
        assertTrue(id, id.startsWith("TipusPasTramitacioInforme_"));
        assertEquals(id, resultat("editartipuspastramitacioinforme.htm", "idtipuspastramitacio", id, "nom", "Pas Molsa bis",
                "idorganitzacio", "AMNGIR", "any", "2015", "ordre", "5", "observacions", "Obs", "idtipusinforme", "TipusInforme_3"));
        assertEquals("Pas Molsa bis TipusInforme_3 5 2015 Obs", fila("llistartipuspassostramitacioinformejson.htm", "molsa", "nom",
                "idtipusinforme", "ordre", "anno", "observacions"));
        // Nothing is left in 2014, so editing the year moves the row rather than copying it.
        assertEquals(0, graella("llistartipuspassostramitacioinformejson.htm", "partNom", "molsa", "annof", "2014")
                .getInt("totalRecords"));
        assertTrue(xls("llistartipuspassostramitacioinformexls.htm", "annof", "2015").toString().contains("Pas Molsa bis, \u00c0rea"));

        entrar("visualitzador");
        assertEquals("-2", resultat("editartipuspastramitacioinforme.htm", "idtipuspastramitacio", id, "nom", "Canviat",
                "idorganitzacio", "AMNGIR", "idtipusinforme", "TipusInforme_3"));
        assertEquals("2", resultat("esborrartipuspastramitacioinforme.htm", "idtipuspastramitacio", id));

        entrar("tesaure");
        assertEquals("Pas Molsa bis", fila("llistartipuspassostramitacioinformejson.htm", "molsa", "nom"));
        assertEquals("0", resultat("esborrartipuspastramitacioinforme.htm", "idtipuspastramitacio", id));
        assertNull(fila("llistartipuspassostramitacioinformejson.htm", "molsa", "nom"));
    }

    @Test
    public void viaEntrada() throws Exception {
        entrar("tesaure");
        pagina("tesaurusviaentrada.htm", "tesaurusViaEntrada");
        int total = graella("llistarviaentradajson.htm").getInt("totalRecords");
        String id = resultat("editarviaentrada.htm", "id", "-1", "nom", "Via Lavanda");
        assertTrue(id, id.startsWith("TipusViaEntrada_"));
        assertEquals(id, resultat("editarviaentrada.htm", "id", id, "nom", "Via Lavanda bis"));
        JSONObject pagina = graella("llistarviaentradajson.htm", "sort", "nom", "dir", "desc", "results", "2");
        assertEquals(total + 1, pagina.getInt("totalRecords"));
        assertEquals("Via Lavanda bis, Registre general", files(pagina, "nom"));
        assertTrue(xls("llistarviaentradaxls.htm").toString().contains("Via Lavanda bis"));

        entrar("visualitzador");
        assertEquals("-2", resultat("editarviaentrada.htm", "id", id, "nom", "Canviat"));
        assertEquals("2", resultat("esborrarviaentrada.htm", "id", id));

        entrar("tesaure");
        assertTrue(files(graella("llistarviaentradajson.htm"), "nom").contains("Via Lavanda bis"));
        assertEquals("0", resultat("esborrarviaentrada.htm", "id", id));
        assertEquals(total, graella("llistarviaentradajson.htm").getInt("totalRecords"));
    }

    /** The page shows its view, editable for the thesaurus keeper; gives the request with its model. */
    private MockHttpServletRequest pagina(String url, String vista) throws Exception {
        MockHttpServletRequest request = peticio("GET", URL + url);
        // The forwarded path proves which JSP the controller chose.
        assertEquals("/WEB-INF/jsp/Informes/" + vista + ".jsp", enviar(request).getForwardedUrl());
        assertEquals(Boolean.TRUE, request.getAttribute("editable"));
        return request;
    }

    /** The page's years run to this year. */
    private static void arribaAAquestAny(MockHttpServletRequest pagina) {
        // `get` returns an int, which is boxed to `Integer`. `contains` therefore only matches if
        // the model holds `Integer` years.
        assertTrue(((List<?>) pagina.getAttribute("anys")).contains(Calendar.getInstance().get(Calendar.YEAR)));
    }

    /** A grid page as the page asks for it: the first ten rows unless startIndex or results are given. */
    private JSONObject graella(String url, String... parametres) throws Exception {
        MockHttpServletRequest request = peticio("POST", URL + url, parametres);
        // This mimics the page's own request. Missing `startIndex` becomes 0 and missing `results`
        // becomes 10, while given values are kept.
        for (String nom : new String[] {"startIndex", "results"}) {
            if (request.getParameter(nom) == null) {
                request.addParameter(nom, nom.equals("results") ? "10" : "0");
            }
        }
        return new JSONObject(enviar(request).getContentAsString());
    }

    /** The given keys of the one row whose name contains the fragment, or null when there is none. */
    private String fila(String url, String partNom, String... claus) throws Exception {
        JSONObject pagina = graella(url, "partNom", partNom);
        // With no match this gives null. With several matches all of them are joined, separated by
        // ", ".
        return pagina.getInt("totalRecords") == 0 ? null : files(pagina, claus);
    }

    /** The rows' values of the keys, joined by spaces within a row and by ", " between rows. */
    private static String files(JSONObject pagina, String... claus) {
        JSONArray files = pagina.getJSONArray("records");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < files.length(); i++) {
            text.append(i > 0 ? ", " : "").append(text(files.getJSONObject(i), claus));
        }
        return text.toString();
    }
}
