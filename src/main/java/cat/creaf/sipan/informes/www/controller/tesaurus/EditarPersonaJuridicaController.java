/*
 * Creates or updates a legal person (company or body) and its organisation link, with the same
 * permission and link rules as the natural-person editor but using
 * ROLE_TESAURE_PERSONAJURIDICA_EDICIO. The person's type, name and CIF come from the request. The
 * person is saved first, and then its organisation link is moved, reused or created and saved. The
 * reply is a one-field JSON object: the person's id, "-2" when denied, or "-1" on failure inside
 * the try block.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.PersonaPerOrganitzacio;

import MSIPANBasicObj.PersonaJuridica;
import MSIPANBasicObj.TipusOrganisme;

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

public class EditarPersonaJuridicaController extends AbstractController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        Usuari usuari = this.seguretatServei.getUsuariLogginat();

        // The user must hold the role for at least one organisation. The next step requires it for
        // the requested one.
        boolean editable = usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_PERSONAJURIDICA_EDICIO").size() > 0;
        boolean personaExistia = false;

        String idPersona = request.getParameter("id");
        String idOrganitzacio = request.getParameter("idorganitzacio");
        editable = editable && usuari.teAuthorityPerOrganitzacio("ROLE_TESAURE_PERSONAJURIDICA_EDICIO", idOrganitzacio);
        // Reached only while editable is true, so this reassignment also requires the role for the
        // person's current organisation. New persons ("-1", compared ignoring case) skip the
        // check, and a null id does not.
        if (editable && !(idPersona != null && idPersona.equalsIgnoreCase("-1"))) {
            PersonaPerOrganitzacio porgActual = informesService.getPersonaOrganitzacioDePersona(idPersona);
            if (porgActual != null && porgActual.getOrganitzacio() != null) {
                editable = usuari.teAuthorityPerOrganitzacio("ROLE_TESAURE_PERSONAJURIDICA_EDICIO", porgActual.getOrganitzacio().getIdString());
            }
        }

        if (!editable) {
            crearJSON("-2", request, response);
        } else {

            PersonaJuridica pj = null;

            if (request.getParameter("id") != null && request.getParameter("id").equalsIgnoreCase("-1")) {
                pj = informesService.createPersonaJuridica();
            } else {
                // The cast is outside the try block, so an id belonging to a different kind of
                // person propagates a ClassCastException instead of returning "-1".
                pj = (PersonaJuridica) informesService.getPersona(request.getParameter("id"));
                personaExistia = true;
            }

            try {
                String nom = request.getParameter("nom");
                String cif = request.getParameter("cif");
                // The organism type is resolved from the "torg" parameter before any field is set
                // on the person.
                TipusOrganisme torg = informesService.getTipusOrganisme(request.getParameter("torg"));


                pj.setTipus(torg);
                pj.setNom(nom);
                pj.setCIF(cif);

                // Saving first gives the new person the id used by the link lookups below.
                informesService.desarPersonaJuridica(pj);

                Organitzacio org = informesService.getOrganitzacio(idOrganitzacio);

                PersonaPerOrganitzacio porg = null;
                // An existing person's single current link is reassigned to the requested
                // organisation, or a fresh link is created when none is found.
                if (personaExistia) {
                    porg = informesService.getPersonaOrganitzacioDePersona(pj.getIdString());
                    if (porg == null) {
                        porg = informesService.createPersonaPerOrganitzacio();
                    }
                    porg.setOrganitzacio(org);
                } else {
                    // A new person looks up the person–organisation pair and creates the link only
                    // when it is absent.
                    porg = informesService.getPersonaPerOrganitzacio(pj.getIdString(), org.getIdString());
                    if (porg == null) {
                        porg = informesService.createPersonaPerOrganitzacio();
                        porg.setOrganitzacio(org);
                    }
                }

                porg.setPersona(pj);
                informesService.desarPersonaPerOrganitzacio(porg);

                // The reply carries the saved person's id.
                crearJSON(pj.getIdString(), request, response);

            } catch (Exception ex) {
                Logger.getLogger(EditarPersonaFisicaController.class.getName()).log(Level.SEVERE, null, ex);
                crearJSON("-1", request, response);
            }
        }


        return null;
    }

    /**
     * Writes {"resultat": code} with cache-disabling headers. The UTF-8 content type is set before
     * getWriter so that it applies to the writer.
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
