package cat.creaf.sipan.informes.www.controller.tesaurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The thesauri of park sectors, estates and forests through their URLs, as the
 * thesaurus keeper and, for the refusals, as a park viewer.
 */
public class TesaurusTerritoriTest extends ProvaTesaurus {

    @Test
    public void sectors() throws Exception {
        assertEquals(Arrays.asList(false, 0), paginaSectors("visualitzador"));
        assertEquals(Arrays.asList(true, 2), paginaSectors("tesaure"));
        int total = paginaOrdenada("llistarsectorstjson.htm");
        String id = resultat("editarsector.htm", "id", "-1", "codisector", "SX", "sector", "Sector prova", "idenp", "ENP_1");
        assertTrue(id, id.startsWith("Sector_"));
        // `nomenp` is filled in from `idenp`.
        assertEquals("ENP_1 Parc Natural de la Serra", text(fila("llistarsectorstjson.htm", id), "idenp", "nomenp"));
        // An empty `idenp` must be accepted on edit.
        assertEquals(id, resultat("editarsector.htm", "id", id, "codisector", "SY", "sector", "Sector de prova", "idenp", ""));
        assertEquals(total + 1, llista("llistarsectorstjson.htm").getInt("totalRecords"));
        // With `total + 1` rows, starting at index `total` leaves one row even though 2 are asked
        // for. For example, with 5 rows, start 5 gives the sixth row only.
        assertEquals(1, llista("llistarsectorstjson.htm", "startIndex", "" + total, "results", "2").getJSONArray("records").length());

        entrar("responsableparc");
        // "responsableparc" may neither change nor add sectors of ENP_2, and may not delete them
        // either.
        assertEquals("-2", resultat("editarsector.htm", "id", "Sector_3", "codisector", "S3", "sector", "Canviat", "idenp", "ENP_2"));
        assertEquals("-2", resultat("editarsector.htm", "id", "-1", "codisector", "S4", "sector", "Nou", "idenp", "ENP_2"));
        assertEquals("2", resultat("esborrarsector.htm", "id", "Sector_3"));

        entrar("visualitzador");
        assertEquals("-2", resultat("editarsector.htm", "id", id, "codisector", "Z", "sector", "Canviat", "idenp", ""));
        assertEquals("2", resultat("esborrarsector.htm", "id", id));

        entrar("tesaure");
        JSONObject fila = fila("llistarsectorstjson.htm", id);
        // The code and name are still the keeper's, so the viewer's refused edit left them
        // untouched.
        assertEquals("SY Sector de prova", fila.getString("codi") + " " + fila.getString("nom"));
        assertEquals("0", resultat("esborrarsector.htm", "id", id));
        assertNull(fila("llistarsectorstjson.htm", id));
    }

    /** The sectors page as that user: whether it offers the form, and how many organisations it offers. */
    private List<Object> paginaSectors(String usuari) throws Exception {
        entrar(usuari);
        MockHttpServletRequest request = peticio("GET", URL + "tesaurussectors.htm");
        enviar(request);
        // This throws if the model has no `organitzacions` list.
        return Arrays.asList(request.getAttribute("editable"), ((List<?>) request.getAttribute("organitzacions")).size());
    }

    @Test
    public void finques() throws Exception {
        entrar("tesaure");
        int total = paginaOrdenada("llistarfinquestjson.htm");
        String id = resultat("editarfinca.htm", "id", "-1", "nom", "Mas Prova", "refcad", "RC1", "idorganitzacio", "AMNGIR");
        assertTrue(id, id.startsWith("Finca_"));
        assertEquals(id, resultat("editarfinca.htm", "id", id, "nom", "Mas Prova Nou", "refcad", "RC2", "idorganitzacio", "PNSERRA"));
        JSONObject pagina = llista("llistarfinquestjson.htm", "partNom", "prova nou");
        assertEquals(1, pagina.getInt("totalRecords"));
        assertEquals(id + " RC2 PNSERRA", text(pagina.getJSONArray("records").getJSONObject(0), "id", "refc", "idorganitzacio"));
        assertEquals(total + 1, llista("llistarfinquestjson.htm").getInt("totalRecords"));
        assertEquals("[[Finca, Referència cadastral, Organització], [Mas Prova Nou, RC2, PNSERRA, ]]",
                xls("llistarfinquesxls.htm", "partNom", "prova nou").toString());

        entrar("visualitzador");
        assertEquals("-2", resultat("editarfinca.htm", "id", id, "nom", "Canviat", "refcad", "", "idorganitzacio", "PNSERRA"));
        assertEquals("2", resultat("esborrarfinca.htm", "id", id));

        entrar("tesaure");
        assertEquals("Mas Prova Nou", fila("llistarfinquestjson.htm", id).getString("nom"));
        assertEquals("0", resultat("esborrarfinca.htm", "id", id));
        assertNull(fila("llistarfinquestjson.htm", id));
    }

    @Test
    public void forests() throws Exception {
        entrar("tesaure");
        int total = paginaOrdenada("llistarforeststjson.htm");
        // The municipality id is taken from the autocomplete answer rather than written here. The
        // first match for "pau" must be Santa Pau.
        JSONObject municipi = llista("llistarmunicipisautocompletejson.htm", "query", "pau").getJSONArray("records").getJSONObject(0);
        assertEquals("Santa Pau", municipi.getString("nom"));
        String id = resultat("editarforest.htm", "idforest", "-1", "nom", "Bosc prova", "cataleg", "GI-9", "propietat", "Pública",
                "idmunicipi", municipi.getString("id"));
        assertTrue(id, id.startsWith("Forest_"));
        assertEquals(id, resultat("editarforest.htm", "idforest", id, "nom", "Bosc de prova", "cataleg", "GI-10", "propietat", "Privada",
                "idmunicipi", "Municipi_3"));
        assertEquals(total + 1, llista("llistarforeststjson.htm").getInt("totalRecords"));
        assertEquals("GI-10 Privada Camprodon", text(fila("llistarforeststjson.htm", id), "cataleg", "propietat", "municipi"));
        // The row ends in ", ]" because its last cell is blank.
        assertTrue(xls("llistarforestsxls.htm", "sort", "nom").toString().contains("[Bosc de prova, GI-10, Camprodon, Privada, ]"));

        entrar("visualitzador");
        // The viewer's forest grid is empty even though the keeper sees at least `total + 1`
        // forests.
        assertEquals(0, llista("llistarforeststjson.htm").getInt("totalRecords"));
        assertEquals("-2", resultat("editarforest.htm", "idforest", id, "nom", "Canviat", "idmunicipi", ""));
        assertEquals("2", resultat("esborrarforest.htm", "idforest", id));

        entrar("tesaure");
        assertEquals("Bosc de prova", fila("llistarforeststjson.htm", id).getString("nom"));
        assertEquals("0", resultat("esborrarforest.htm", "idforest", id));
        assertNull(fila("llistarforeststjson.htm", id));
    }
}
