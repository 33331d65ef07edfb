/*
 * Creates or updates a TipusEmisorInforme with a name, an organisation and a year, and replies
 * with JSON. The user needs the edit role in at least one organisation and in one relevant
 * organisation: the stored type's own when the type exists, otherwise the one sent in the request.
 * That same organisation id is then assigned, so an existing type keeps its organisation whatever
 * "idorganitzacio" says. "resultat" is the saved id, "-2" on refusal or "-1" on failure.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.TipusEmisorInforme;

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

public class EditarTipusEmisorController extends AbstractController {
    
    /**
     * Reports service used to look up, create and save types and to fetch organisations.
     */
    private IInformesService informesService;
    /**
     * Security service that supplies the logged-in user.
     */
    private ISeguretatServei seguretatServei;
    
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)throws Exception {
        Usuari usuari = seguretatServei.getUsuariLogginat();
        // Holding the role in no organisation refuses the request regardless of the organisation
        // checked below.
        boolean editable = usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSEMISOR_EDICIO").size()>0;
        TipusEmisorInforme element = informesService.getTipusEmisor(request.getParameter("idtipusemisor"));
        // The "-1" start value is overwritten at once by the request parameter, so it never takes
        // part in the check.
        String idOrganitzacio = "-1";
        idOrganitzacio = request.getParameter("idorganitzacio");
        // For an existing type, its own organisation replaces the requested one; for example, if
        // it is stored in 3 and the request says 8, both the check and the saved organisation use
        // 3.
        if (element != null)
            idOrganitzacio = element.getOrganitzacio().getIdString();
        editable = editable && usuari.teAuthorityPerOrganitzacio("ROLE_TESAURE_TIPUSEMISOR_EDICIO", idOrganitzacio);
        
        if (!editable)
            this.crearJSON("-2", request, response);
        else {
            try {
                
                if (element == null)
                    element = informesService.createTipusEmisorInforme();
                String nom = request.getParameter("nom");
                element.setNom(nom);
                
                // The organisation that passed the permission check is the one set on the type.
                MSIPANGeneral.Organitzacio org = informesService.getOrganitzacio(idOrganitzacio);
                element.setOrganitzacio(org);

                // The year is optional: a missing or non-numeric "any" makes parseInt throw
                // NumberFormatException, which is swallowed, so the previous year stays and the
                // save still goes ahead.
                String any = request.getParameter("any");
                try{
                    element.setAnno(Integer.parseInt(any));
                }catch (NumberFormatException nfe){}

                // Saving happens after every field is set; the id read next is valid for new types
                // too.
                informesService.desarTipusEmisorInforme(element);
                this.crearJSON(element.getIdString(),request, response);
            } catch (Exception ex) {
                Logger.getLogger(EditarTematicaParticularController.class.getName()).log(Level.SEVERE, null, ex);
                this.crearJSON("-1",request, response);
            }
        }
        // Returning null signals that the response was written directly.
        return null;
    }
    
    /**
     * Serialises {"resultat": codiError} as UTF-8 JSON with no-cache headers.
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
