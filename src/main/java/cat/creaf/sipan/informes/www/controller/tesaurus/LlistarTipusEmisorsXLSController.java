/*
 * Exports emitter types to a three-column spreadsheet, limited to the organisations where the
 * logged-in user holds ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO. The ids of those organisations go
 * into a Filtre. Only if there is at least one does the handler read the paging, sort and IdOrg
 * parameters, set the headers and fetch through IInformesService. With no grant, crearXLS receives
 * an empty list, and this request sets no headers. Unlike the JSON emitter controller, these
 * setters store their services only in this controller and do not pass them to the transformer.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusEmisorInforme;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarXLSController;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarTipusEmisorsXLSController extends LlistarXLSController
{
    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public LlistarTipusEmisorsXLSController()
    {
        super(new TransformadorTipusEmisorsXLS());
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest request,
        HttpServletResponse response) throws Exception
    {
        Filtre filtre = new Filtre();

        Usuari usuari = seguretatServei.getUsuariLogginat();
        // This is true exactly when the authority returns at least one organisation. One grant
        // gives a one-element id list.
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

        // The id list is put into the filter even when it is empty.
        filtre.getParametres()
              .put("idorganitzacionsambpermis_v",
            organitzacionsAmbPermisVisualitzacio);

        String startIndex = request.getParameter("startIndex");

        // This empty list is what gets exported when the user has no grant.
        List<? extends TipusEmisorInforme> tipusEmisors = new ArrayList<TipusEmisorInforme>();

        if (teAlgunPermis) {
            int startIndexInt = -1;

            // The value stays -1 if startIndex is missing or not numeric; "10" gives 10.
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

            // The sort order defaults to "nom" when the parameter is missing.
            if (sort == null) {
                sort = "nom";
            }

            filtre.setOrdenacio(sort);
            filtre.setDireccio(dir);
            filtre.setPrimerRegistre(startIndexInt);
            filtre.setNumeroResultats(numResultsInt);
            // The IdOrg parameter is stored under the key "orgf".
            filtre.getParametres().put("orgf", IdOrg);

            // The headers are set only for a user with a grant, and always before crearXLS runs.
            // Their order, name, organisation and year, is the column order of the sheet.
            List<String> columnHeaders = new ArrayList<String>();
            columnHeaders.add("Tipus d'emisors");
            columnHeaders.add("Organització");
            columnHeaders.add("Any");
            setColumnHeaders(columnHeaders);
            tipusEmisors = informesService.getTipusEmisorsInformes(filtre);
        }

        crearXLS(tipusEmisors, request, response);

        // Returning null leaves Spring no view to render, so the output is what crearXLS writes to
        // the response.
        return null;
    }

    public IInformesService getInformesService()
    {
        return informesService;
    }

    public void setInformesService(IInformesService informesService)
    {
        this.informesService = informesService;
    }

    public ISeguretatServei getSeguretatServei()
    {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei)
    {
        this.seguretatServei = seguretatServei;
    }
}
