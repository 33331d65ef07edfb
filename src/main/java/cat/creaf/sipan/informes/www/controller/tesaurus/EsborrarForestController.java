/*
 * Deletes one Forest tesaurus entry and answers with a JSON result code instead of a view.
 * handleRequestInternal checks the user's deletion authority, fetches the forest named by the
 * idforest parameter and asks the informes service to delete it. It then hands the outcome to
 * crearJSON, which writes the body and the no-cache headers.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.Forest;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class EsborrarForestController extends AbstractController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;
    private static final Logger logger = Logger.getLogger(EsborrarForestController.class);

    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        Usuari usuari = seguretatServei.getUsuariLogginat();
        // The role is searched for in the user's whole authority collection, not per organisation,
        // so the result does not depend on which organisation owns the forest.
        boolean editable = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_FOREST_ESBORRAT"));
        if (!editable) {
            this.crearJSON("2", request, response);
        } else {
            // The forest is fetched only once permission is granted, and outside the try, so a
            // failing lookup propagates instead of answering "1".
            Forest element = this.informesService.getForest(request.getParameter("idforest"));
            try {
                this.informesService.esborrarForest(element);
                this.crearJSON("0", request, response);
            } catch (Exception ex) {
                logger.error("ERROR_ESBORRAT_TESAURE_FOREST", ex);
                this.crearJSON("1", request, response);
            }
        }
        // Returning null tells Spring the response is already written, so no view is rendered.
        return null;
    }

    protected void crearJSON(String codiError, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        JSONObject resultat = new JSONObject();

        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Pragma", "no-cache");

        // Result codes are "0" for deleted, "1" when the deletion threw and "2" for not permitted;
        // code "2" gives the body {"resultat":"2"}.
        resultat.put("resultat", codiError);

        response.setContentType("text/json;charset=utf-8");
        response.getWriter().print(resultat.toString());
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }

    public ISeguretatServei getSeguretatServei() {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei) {
        this.seguretatServei = seguretatServei;
    }
}
