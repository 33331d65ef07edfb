/*
 * Subclasses fetch a page of results and a total, then call crearJSON, which runs each element
 * through the injected transformer. Alternatively they build the rows themselves and call
 * escriure. escriure wraps the rows with paging data echoed from the request and writes the JSON
 * to the response with caching turned off.
 */
package cat.creaf.sia.sipan.controllers;

import JSON.TransformadorJSON;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Base of the controllers that answer a page of a list as JSON:
 * {"records":[...], "totalRecords":n, "startIndex":i, "sort":s, "dir":d, "recordsReturned":r}.
 */
public abstract class LlistarJSONController extends AbstractController {

    private TransformadorJSON transformador;

    public LlistarJSONController(TransformadorJSON transformador) {
        this.transformador = transformador;
    }

    protected TransformadorJSON getTransformador() {
        return transformador;
    }

    /** Elements the transformer turns into null are left out. */
    protected void crearJSON(List llista, int total, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        JSONArray records = new JSONArray();
        for (int i = 0; i < llista.size(); i++) {
            JSONObject fila = transformador.transformar(llista.get(i));
            // Because skipped rows are dropped, recordsReturned can be smaller than the list size.
            if (fila != null) {
                records.put(fila);
            }
        }
        escriure(records, total, request, response);
    }

    protected void escriure(JSONArray records, int total, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        JSONObject resultat = new JSONObject();
        resultat.put("records", records);
        // total is the caller's count of all matches, not the size of this page.
        resultat.put("totalRecords", total);
        int startIndex = 0;
        try {
            // parseInt throws NumberFormatException for null too, so an absent, blank or
            // non-numeric value falls back to 0, and a negative such as -5 is clamped to 0.
            startIndex = Math.max(0, Integer.parseInt(request.getParameter("startIndex")));
        } catch (NumberFormatException ex) {
        }
        resultat.put("startIndex", startIndex);
        // sort and dir are echoed as given; when absent, org.json leaves their keys out.
        resultat.put("sort", request.getParameter("sort"));
        resultat.put("dir", request.getParameter("dir"));
        resultat.put("recordsReturned", records.length());
        // These headers stop browsers and proxies from reusing an earlier page.
        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        response.setContentType("text/json;charset=utf-8");
        response.getWriter().print(resultat.toString());
    }
}
