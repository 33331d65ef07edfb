/*
 * Deletes a Sector and replies with a JSON result code. Permission needs two things:
 * ROLE_INFORMES_RESPONSABLE_PARC in the user's own organisation, and
 * EditarSectorController.gestionaParc accepting the sector's ENP. The sector is fetched by
 * getSectorENP from the id parameter before the check, and the same object is passed to
 * esborrarSector when deletion is allowed.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.Sector;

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

public class EsborrarSectorController extends AbstractController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        Usuari usuari = seguretatServei.getUsuariLogginat();

        // The organisation comes from the logged-in user, not from the sector being deleted.
        Organitzacio org = usuari.getOrganitzacio();

        boolean editable = usuari.teAuthorityPerOrganitzacio("ROLE_INFORMES_RESPONSABLE_PARC", org.getIdString());
        // The sector's ENP must also belong to a park the user manages.
        Sector actual = this.informesService.getSectorENP(request.getParameter("id"));
        // Because of &&, gestionaParc is not called when the role check has already failed; a
        // sector that is not found is passed on as a null ENP.
        editable = editable && EditarSectorController.gestionaParc(usuari, actual == null ? null : actual.getEnp());

        if (!editable) {
            this.crearJSON("2", request, response);
        } else {
            try {
                // Exceptions from the service are logged at SEVERE level and become code "1".
                this.informesService.esborrarSector(actual);
                this.crearJSON("0", request, response);
            } catch (Exception ex) {
                Logger.getLogger(EsborrarPersonaController.class.getName()).log(Level.SEVERE, null, ex);
                this.crearJSON("1", request, response);
            }
        }
        // Null return: crearJSON has already written the response, so Spring renders no view.
        return null;
    }

    protected void crearJSON( String codiError,
            HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        JSONObject resultat = new JSONObject();

        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Pragma", "no-cache");

        // The body has a single member, for example {"resultat":"0"} after a successful delete.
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
