/*
 * Updates an existing forest record from request parameters and replies with a one-field JSON
 * object. Permission is global rather than per organisation: the user's authorities must contain
 * ROLE_TESAURE_FOREST_EDICIO. There is no creation path, because the record looked up by
 * "idforest" is modified directly. The reply is the saved id, "-2" when denied, or "-1" when an
 * exception occurs while filling or saving, which is also logged through log4j.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import GLimAdmObjOO.Municipi;

import MInfReq.Informes.Obj.Forest;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class EditarForestController extends AbstractController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;
    private static final Logger logger = Logger.getLogger(EditarForestController.class);

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        Usuari usuari = this.seguretatServei.getUsuariLogginat();

        // contains relies on the object returned by getAuthority being equal to one held in the
        // user's collection.
        boolean editable = usuari.getAuthorities().contains(this.seguretatServei.getAuthority("ROLE_TESAURE_FOREST_EDICIO"));

        if (!editable) {
            crearJSON("-2", request, response);
        } else {
            // This lookup sits outside the try block, so an exception thrown here propagates
            // instead of producing "-1". A null result fails at the first setter inside the try
            // and yields "-1".
            Forest f = informesService.getForest(request.getParameter("idforest"));
            try {

                String nom = request.getParameter("nom");
                String cataleg = request.getParameter("cataleg");
                String idmunicipi = request.getParameter("idmunicipi");
                // The municipality is resolved before any field is changed, so a lookup that
                // throws leaves the forest object unmodified.
                Municipi m = informesService.getMunicipi(idmunicipi);
                String propietat = request.getParameter("propietat");

                f.setNom(nom);
                f.setCataleg(cataleg);
                f.setPropietat(propietat);
                f.setMunicipi(m);

                informesService.desarForest(f);

                // The id of the saved forest is sent back as the result.
                crearJSON(f.getIdString(), request, response);

            } catch (Exception ex) {
                logger.error("ERROR_EDICIO_TESAURE_FOREST", ex);
                crearJSON("-1", request, response);
            }
        }


        // The JSON reply is already written, so no view is returned.
        return null;
    }

    /**
     * Writes {"resultat": code} with no-cache headers. The content type comes before getWriter so
     * that UTF-8 encoding takes effect.
     */
    protected void crearJSON(String codiError, HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        JSONObject resultat = new JSONObject();
        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        resultat.put("resultat", codiError);
        response.setContentType("text/json;charset=utf-8");
        PrintWriter res = response.getWriter();
        res.print(resultat.toString());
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
