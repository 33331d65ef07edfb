/*
 * Returns one page of the documents attached to a report as JSON. The page start and size come
 * from the request. The page and the overall document count come from two separate service calls,
 * and both go to crearJSONDocuments so the client can page through the documents.
 */
package cat.creaf.sipan.informes.www.controller;

import MMediaObj.Document;

import cat.creaf.sia.sipan.media.controllers.LlistarDocumentsJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarDocumentsInformeJSONController extends LlistarDocumentsJSONController {

    private IInformesService informesService;

    public LlistarDocumentsInformeJSONController() {
        super(null);
    }
    
    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService service) {
        this.informesService = service;
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String idInforme = request.getParameter("idinforme");
        
        String pos = request.getParameter("startIndex");
        String res = request.getParameter("results");
        int posicio = -1;
        // A missing or empty startIndex or results falls back to 0; a non-numeric value makes
        // parseInt throw and the request fails.
        if (pos != null && !"".equals(pos)) {
            posicio = Integer.parseInt(pos);
        }else
            posicio=0;
        int results = -1;
        if (res != null && !"".equals(res)) {
            results = Integer.parseInt(res);
        }else
            results=0;

        List<Document> docs = informesService.getDocumentsInforme(idInforme, posicio, results);
        // The count is taken for the whole report rather than the page, so the client learns how
        // many pages exist.
        int total = informesService.getNumDocumentsInforme(idInforme);
        crearJSONDocuments(docs, total, request, response);
        // Returning null from a Spring controller means no view is rendered; the output is
        // produced by crearJSONDocuments on the response.
        return null;
    }
}
