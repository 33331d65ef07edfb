/*
 * Creates or updates a sector belonging to a protected area (ENP) and replies with a one-field
 * JSON object. Edits require ROLE_INFORMES_RESPONSABLE_PARC, and the gestionaParc check must pass
 * both for the sector's current ENP and for the target ENP given in "idenp". The sector's ENP,
 * code and name are then set from the request and saved. The reply is the sector's id, "-2" when
 * denied, or "-1" when an exception occurs during the update.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MENPsObj.ENP;

import MInfReq.Informes.Obj.Sector;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class EditarSectorController extends AbstractController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        Usuari usuari = this.seguretatServei.getUsuariLogginat();

        // A quick gate: the user must be park manager of at least one organisation.
        boolean editable = usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_RESPONSABLE_PARC").size() > 0;
        // The user must manage the park of the sector's ENP and of the ENP given.
        Sector actual = request.getParameter("id") == null ? null : informesService.getSectorENP(request.getParameter("id"));
        // For a new sector (no id), actual is null and gestionaParc(usuari, null) is true, so only
        // the target ENP is checked.
        editable = editable && gestionaParc(usuari, actual == null ? null : actual.getEnp())
                && gestionaParc(usuari, informesService.getENP(request.getParameter("idenp")));

        if (!editable) {
            crearJSON("-2", request, response);
        } else {
            Sector s = null;

            // An existing sector reuses the object loaded for the permission check. With no id,
            // the same lookup is called with "-1" to obtain the object to fill.
            if (request.getParameter("id") != null) {
                s = actual;
            } else {
                s = informesService.getSectorENP("-1");
            }

            try {
                String idEnp = request.getParameter("idenp");
                String codiSector = request.getParameter("codisector");
                String nom = request.getParameter("sector");


                // The target ENP is looked up again here from the same parameter used in the
                // permission check.
                s.setEnp(informesService.getENP(idEnp));

                s.setCodi(codiSector);
                s.setNom(nom);

                informesService.desarSector(s);




                // The id is read after desarSector, so a newly created sector reports its stored
                // id.
                crearJSON(s.getIdString(), request, response);

            } catch (Exception ex) {
                Logger.getLogger(EditarPersonaFisicaController.class.getName()).log(Level.SEVERE, null, ex);
                crearJSON("-1", request, response);
            }
        }


        // The response is already written, so no view is returned.
        return null;
    }

    /** Whether the user is park manager of the ENP's organisation; a sector without ENP belongs to no park. */
    static boolean gestionaParc(Usuari usuari, ENP enp) {
        // The null checks come first and short-circuit, so getIdString is reached only when both
        // the ENP and its organisation are present.
        return enp == null || enp.getOrganitzacio() == null
                || usuari.teAuthorityPerOrganitzacio("ROLE_INFORMES_RESPONSABLE_PARC", enp.getOrganitzacio().getIdString());
    }

    /**
     * Writes {"resultat": code} with no-cache headers. The content type is set before getWriter so
     * that UTF-8 applies.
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
