/*
 * Serves one page of emitter types as JSON, limited to the organisations where the logged-in user
 * holds ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO. The handler puts those organisation ids into a
 * Filtre. Only if there is at least one id does it read the paging, sort and IdOrg parameters,
 * then count and fetch through IInformesService; otherwise it sends an empty list with a total of
 * 0. Each setter also passes its service on to the TransformadorTipusEmisorJSON built in the
 * constructor, so the controller and the transformer use the same instances.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusEmisorInforme;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarTipusEmisorsJSONController extends LlistarJSONController
{
    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public LlistarTipusEmisorsJSONController()
    {
        super(new TransformadorTipusEmisorJSON());
    }

    public IInformesService getInformesService()
    {
        return informesService;
    }

    public void setInformesService(IInformesService informesService)
    {
        // The cast is valid because the constructor passes a TransformadorTipusEmisorJSON to the
        // superclass, and the constructor always runs before any setter.
        this.informesService = informesService;
        ((TransformadorTipusEmisorJSON) this.getTransformador()).setInformesService(informesService);
    }

    public ISeguretatServei getSeguretatServei()
    {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei)
    {
        this.seguretatServei = seguretatServei;
        ((TransformadorTipusEmisorJSON) this.getTransformador()).setSeguretatServei(seguretatServei);
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest request,
        HttpServletResponse response) throws Exception
    {
        Filtre filtre = new Filtre();

        Usuari usuari = seguretatServei.getUsuariLogginat();
        // This becomes true exactly when at least one grant is found. For example, two grants give
        // a list of two ids and true, and no grants give an empty list and false.
        boolean teAlgunPermis = false;
        List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();

        List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
        permisos.addAll(usuari.getOrganitzacionsPerAuthority(
                "ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO"));

        for (int i = 0; i < permisos.size(); i++) {
            organitzacionsAmbPermisVisualitzacio.add(permisos.get(i)
                                                             .getIdOrganitzacio());
            teAlgunPermis = true;
        }

        // The id list is stored even when it is empty.
        filtre.getParametres()
              .put("idorganitzacionsambpermis_v",
            organitzacionsAmbPermisVisualitzacio);

        String startIndex = request.getParameter("startIndex");

        // These values are what is sent when the user has no grant: an empty list and a total of
        // 0.
        List<? extends TipusEmisorInforme> tipusEmisors = new ArrayList<TipusEmisorInforme>();
        int count = 0;

        if (teAlgunPermis) {
            int startIndexInt = -1;

            // The value stays -1 when startIndex is absent or not an integer, because the parse
            // exception is caught and ignored.
            try {
                startIndexInt = Integer.parseInt(startIndex);
            } catch (Exception ex) {
            }

            String numResults = request.getParameter("results");
            int numResultsInt = -1;

            try {
                numResultsInt = Integer.parseInt(numResults);
            } catch (Exception ex) {
            }

            String sort = request.getParameter("sort");
            String dir = request.getParameter("dir");

            String IdOrg = request.getParameter("IdOrg");

            // When no sort parameter is given, the list is ordered by "nom".
            if (sort == null) {
                sort = "nom";
            }

            filtre.setOrdenacio(sort);
            filtre.setDireccio(dir);
            filtre.setPrimerRegistre(startIndexInt);
            filtre.setNumeroResultats(numResultsInt);
            // The IdOrg request parameter is stored under the key "orgf" and is null when it is
            // absent.
            filtre.getParametres().put("orgf", IdOrg);

            // The count and the page receive the same filter object, so both see the permission
            // list and the orgf value.
            count = informesService.countTipusEmisorsInformes(filtre);
            tipusEmisors = informesService.getTipusEmisorsInformes(filtre);
        }

        crearJSON(tipusEmisors, count, request, response);

        return null;
    }
}
