/*
 * Creates or renames a TipusAcord and replies with JSON. Permission is a single check on whether
 * the user's authorities include the one the security service returns for the edit role, and no
 * organisation is involved. An unknown id leads to a new type being created, and in both cases
 * only the name is set before saving. "resultat" carries the saved id, "-2" on refusal or "-1" on
 * failure.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.TipusAcord;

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

public class EditarTipusAcordController extends AbstractController {
    
    /**
     * Reports service used to look up, create and save types.
     */
    private IInformesService informesService;
    /**
     * Security service providing the logged-in user and authority lookups.
     */
    private ISeguretatServei seguretatServei;
    
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)throws Exception {
        Usuari usuari = seguretatServei.getUsuariLogginat();
        TipusAcord element = informesService.getTipusAcord(request.getParameter("idtipusacord"));
        // The user's authority collection must contain an object that compares equal to the one
        // looked up by name, so the result depends on how those authority objects compare.
        boolean editable = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_TIPUSACORD_EDICIO"));
        if (!editable)
            this.crearJSON("-2", request, response);
        else {
            try {
                
                // A missing or unknown "idtipusacord" gives null here, which switches the request
                // to creation.
                if (element == null)
                    element = informesService.createTipusAcord();
                String nom = request.getParameter("nom");
                element.setNom(nom);
                
                informesService.desarTipusAcord(element);
                // The id is read after saving so that a new type reports the id it was given.
                this.crearJSON(element.getIdString(),request, response);
            } catch (Exception ex) {
                // Failures are logged and answered with "-1" rather than being passed on to the
                // caller.
                Logger.getLogger(EditarTematicaParticularController.class.getName()).log(Level.SEVERE, null, ex);
                this.crearJSON("-1",request, response);
            }
        }
        // Returning null means no view is rendered, because the JSON was already written.
        return null;
    }
    
    /**
     * Writes {"resultat": codiError} as UTF-8 JSON with headers that stop browsers and proxies
     * from caching it.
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
