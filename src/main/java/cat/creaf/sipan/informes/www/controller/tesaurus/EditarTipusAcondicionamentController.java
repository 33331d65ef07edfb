/*
 * Updates a TipusAcondicionament's name and organisation from request parameters and replies with
 * JSON. The request is allowed only if the user holds the edit role in at least one organisation,
 * in the one sent as "idorganitzacio", and in the one the stored type already has. Once allowed,
 * the target organisation is looked up and set on the type together with the new name, and the
 * type is saved. "resultat" holds the type's id on success, "-2" on refusal and "-1" if anything
 * in the update throws.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.TipusAcondicionament;

import MSIPANGeneral.Organitzacio;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class EditarTipusAcondicionamentController extends AbstractController {
    
    /**
     * Reports service used to look up and save types and to fetch organisations.
     */
    private IInformesService informesService;
    /**
     * Security service that supplies the logged-in user.
     */
    private ISeguretatServei seguretatServei;
    
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)throws Exception {
        Usuari usuari = seguretatServei.getUsuariLogginat();
        // Holding the role in no organisation at all refuses the request before any
        // per-organisation check runs.
        boolean editable = usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO").size()>0;
        // The user needs the role in the organisation given and in the one the type already has.
        TipusAcondicionament actual = informesService.getTipusAcondicionament(request.getParameter("id"));
        // Short-circuit order matters: when there is no stored type, or it has no organisation,
        // the last check is skipped and only the target organisation is tested.
        editable = editable && usuari.teAuthorityPerOrganitzacio("ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO", request.getParameter("idorganitzacio"))
                && (actual == null || actual.getOrganitzacio() == null
                || usuari.teAuthorityPerOrganitzacio("ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO", actual.getOrganitzacio().getIdString()));
        if (!editable)
            this.crearJSON("-2", request, response);
        else {
            try {
                String nom = request.getParameter("nom");
                // This is the same organisation id that passed the permission check above.
                String idOrganitzacio = request.getParameter("idorganitzacio");
                Organitzacio org = informesService.getOrganitzacio(idOrganitzacio);
                actual.setNom(nom);
                actual.setOrganitzacio(org);
                // Name and organisation are set first so that both are persisted in a single save.
                informesService.desarTipusAcondicionament(actual);
                this.crearJSON(actual.getIdString(),request, response);
            } catch (Exception ex) {
                // Any exception during lookup, update or save is logged and reported as "-1", and
                // a response is still written.
                Logger.getLogger(EditarPersonaFisicaController.class.getName()).log(Level.SEVERE, null, ex);
                this.crearJSON("-1",request, response);
            }
        }
        // Returning null signals that the handler wrote the response itself.
        return null;
    }
    
    /**
     * Serialises {"resultat": codiError} as UTF-8 JSON with no-cache headers, so each call's
     * answer is fetched fresh.
     */
    protected void crearJSON(String codiError, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        JSONObject resultat = new JSONObject();
        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate"); 
        response.setHeader("Pragma", "no-cache"); 
        
        // Resultat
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
