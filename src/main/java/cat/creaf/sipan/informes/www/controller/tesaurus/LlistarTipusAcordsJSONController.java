/*
 * Serves one page of agreement types as JSON, along with a total. Each request turns the paging
 * and sort parameters into a Filtre, fetches that page with getTipusAcords and gets the total from
 * getTipusAcordsCount. Both go to the inherited crearJSON, which uses the
 * TransformadorTipusAcordJSON given to the superclass constructor. informesService and
 * seguretatServei must both be injected before a request arrives, since the handler calls each of
 * them without checking for null.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarTipusAcordsJSONController extends LlistarJSONController
{
    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public LlistarTipusAcordsJSONController()
    {
        super(new TransformadorTipusAcordJSON());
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

    protected ModelAndView handleRequestInternal(HttpServletRequest request,
        HttpServletResponse response) throws Exception
    {
        Filtre filtre = new Filtre();

        String startIndex = request.getParameter("startIndex");
        // The value stays -1 if startIndex is missing or not numeric, because the parse exception
        // is swallowed; "40" gives 40.
        int startIndexInt = -1;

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

        // With no sort parameter the default order is "nom", and a null dir is passed on as is.
        if (sort == null) {
            sort = "nom";
        }

        filtre.setOrdenacio(sort);
        filtre.setDireccio(dir);
        filtre.setPrimerRegistre(startIndexInt);
        filtre.setNumeroResultats(numResultsInt);

        seguretatServei.getUsuariLogginat();

        List acords = informesService.getTipusAcords(filtre);

        // The count call gets no filter, so the total does not depend on the sort or paging values
        // sent in this request.
        int total = informesService.getTipusAcordsCount();

        crearJSON(acords, total, request, response);

        // Returns null so that Spring renders no view after crearJSON has been handed the
        // response.
        return null;
    }
}
