/*
 * Builds document rows directly instead of using the transformer passed to the constructor, then
 * hands them to the inherited escriure for the paging envelope and output.
 */
package cat.creaf.sia.sipan.media.controllers;

import JSON.TransformadorJSON;

import MMediaObj.Document;

import cat.creaf.sia.sipan.controllers.LlistarJSONController;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists documents as rows {"id", "titol", "fitxer"} in the envelope of LlistarJSONController. */
public abstract class LlistarDocumentsJSONController extends LlistarJSONController {

    public LlistarDocumentsJSONController(TransformadorJSON transformador) {
        super(transformador);
    }

    protected void crearJSONDocuments(List<Document> docs, int total, HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        JSONArray records = new JSONArray();
        // Each element is read, so docs must hold no null; a null title or file leaves that key
        // out of its row.
        for (int i = 0; i < docs.size(); i++) {
            Document doc = docs.get(i);
            JSONObject fila = new JSONObject();
            fila.put("id", doc.getIdString());
            fila.put("titol", doc.getTitol());
            fila.put("fitxer", doc.getFitxer());
            records.put(fila);
        }
        escriure(records, total, request, response);
    }
}
