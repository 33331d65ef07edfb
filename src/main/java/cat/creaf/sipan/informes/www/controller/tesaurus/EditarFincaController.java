/*
 * Creates or updates a property (Finca) record from request parameters and answers with a
 * one-field JSON object instead of a page. The user must hold ROLE_INFORMES_RESPONSABLE_PARC for
 * the organisation that owns an existing record and also for the target organisation named in
 * "idorganitzacio". The "resultat" field carries the saved record's id, "-2" when permission is
 * refused, or "-1" when saving throws.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.Finca;

import MSIPANGeneral.Organitzacio;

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

public class EditarFincaController extends AbstractController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        Usuari usuari = this.seguretatServei.getUsuariLogginat();
        Finca element = informesService.getFinca(request.getParameter("id"));
        // "-1" here means the record has no current owner to check. For example, an unknown id
        // leaves element null, the first check is skipped and editable stays true.
        String idOrganitzacio = "-1";
        if (element != null) {
            idOrganitzacio = element.getOrganitzacio().getIdString();
        }
        boolean editable = true;
        if (!"-1".equals(idOrganitzacio)) {
            editable = usuari.teAuthorityPerOrganitzacio("ROLE_INFORMES_RESPONSABLE_PARC", idOrganitzacio);
        }
        // From this point the variable holds the target organisation from the request, not the
        // record's current one. It is used for the second permission check and for the new owner.
        idOrganitzacio = request.getParameter("idorganitzacio");
        editable = editable && usuari.teAuthorityPerOrganitzacio("ROLE_INFORMES_RESPONSABLE_PARC", idOrganitzacio);

        if (!editable) {
            crearJSON("-2", request, response);
        } else {

            try {
                // An id that finds nothing produces a new record instead of an error.
                if (element == null) {
                    element = informesService.createFinca();
                }

                String nom = request.getParameter("nom");
                String refCad = request.getParameter("refcad");

                element.setNom(nom);
                element.setRefCadastral(refCad);

                Organitzacio org = informesService.getOrganitzacio(idOrganitzacio);
                // Ownership is reassigned on every save, even for an existing record.
                element.setOrganitzacio(org);

                informesService.desarFinca(element);




                // The id is read after saving, so a newly created record reports its stored id.
                crearJSON(element.getIdString(), request, response);

            } catch (Exception ex) {
                Logger.getLogger(EditarPersonaFisicaController.class.getName()).log(Level.SEVERE, null, ex);
                crearJSON("-1", request, response);
            }
        }


        // Returning null tells Spring the response was already written, so no view is rendered.
        return null;
    }

    /**
     * Sends {"resultat": code} with caching disabled through both HTTP/1.1 and HTTP/1.0 headers.
     * The content type is set before getWriter so that the UTF-8 charset applies to the writer.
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
