package cat.creaf.sipan.informes.www.controller.tesaurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.creaf.sipan.informes.ProvaAplicacio;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.hibernate.query.Query;
import org.json.JSONArray;
import org.json.JSONObject;

/** Requests to the thesaurus controllers (under /informes/tesaurus/) and reading their answers. */
public abstract class ProvaTesaurus extends ProvaAplicacio {

    protected static final String URL = "/informes/tesaurus/";

    /** Checks the first page of two rows sorted by name, descending; gives the total. */
    protected int paginaOrdenada(String url) throws Exception {
        // The `>=` check on the first two names only holds because `dir` is `desc`. A
        // `totalRecords` below 2 means the seed data lacks two rows for this grid.
        JSONObject pagina = llista(url, "startIndex", "0", "results", "2", "sort", "nom", "dir", "desc");
        JSONArray files = pagina.getJSONArray("records");
        assertEquals(2, files.length());
        assertTrue(files.getJSONObject(0).getString("nom").compareTo(files.getJSONObject(1).getString("nom")) >= 0);
        assertTrue(pagina.getInt("totalRecords") >= 2);
        return pagina.getInt("totalRecords");
    }

    /** Stores a row that the seed data lacks: the SQL insert with its values as parameters. */
    protected void inserir(String sql, Object... valors) {
        // The SQL uses positional parameters `?1`, `?2` and so on, so `valors` must follow that
        // order. JPA counts positions from 1, which is why `i + 1` is passed.
        Query<?> insert = obrir().createNativeQuery(sql);
        for (int i = 0; i < valors.length; i++) {
            insert.setParameter(i + 1, valors[i]);
        }
        insert.executeUpdate();
        tancar();
    }

    protected JSONObject llista(String url, String... parametres) throws Exception {
        // The answer must be a JSON object, otherwise the `JSONObject` constructor throws.
        return new JSONObject(enviar("POST", URL + url, parametres).getContentAsString());
    }

    protected String resultat(String url, String... parametres) throws Exception {
        return llista(url, parametres).getString("resultat");
    }

    /** The row of the whole grid with that id, or null. */
    protected JSONObject fila(String url, String id) throws Exception {
        // `id` must not be null, since `equals` is called on it. The first row with that id wins.
        JSONArray files = llista(url).getJSONArray("records");
        for (int i = 0; i < files.length(); i++) {
            if (id.equals(files.getJSONObject(i).getString("id"))) {
                return files.getJSONObject(i);
            }
        }
        return null;
    }

    protected static String text(JSONObject fila, String... claus) {
        StringBuilder text = new StringBuilder();
        for (String clau : claus) {
            // Values are joined by one space. A missing key adds "" through `optString`, so keys
            // a, missing, b give "a  b" with two spaces.
            text.append(text.length() == 0 ? "" : " ").append(fila.optString(clau));
        }
        return text.toString();
    }

    /** The export's rows, each the list of its cells' texts (numbers as "2015.0"). */
    protected List<List<String>> xls(String url, String... parametres) throws Exception {
        byte[] bytes = enviar("GET", URL + url, parametres).getContentAsByteArray();
        List<List<String>> files = new ArrayList<List<String>>();
        // Only the first sheet is read. A blank cell adds "", which is why some expected rows end
        // in ", ]".
        for (Row fila : new HSSFWorkbook(new ByteArrayInputStream(bytes)).getSheetAt(0)) {
            List<String> celles = new ArrayList<String>();
            for (Cell cella : fila) {
                celles.add(cella.toString());
            }
            files.add(celles);
        }
        return files;
    }
}
