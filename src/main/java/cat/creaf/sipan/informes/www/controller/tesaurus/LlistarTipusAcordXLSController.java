/*
 * Builds a one-column spreadsheet of agreement types for download. Each request copies the paging
 * and sort parameters into a new Filtre, fetches the rows from the injected IInformesService and
 * passes them, with the response, to the inherited crearXLS. The rows are formatted by the
 * TransformadorTipusAcordXLS given to the superclass constructor. informesService must be set
 * through its setter before the first request, or the fetch throws NullPointerException.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import cat.creaf.sia.sipan.controllers.LlistarXLSController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarTipusAcordXLSController extends LlistarXLSController
{
    private IInformesService informesService;

    public LlistarTipusAcordXLSController()
    {
        super(new TransformadorTipusAcordXLS());
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest request,
                                                 HttpServletResponse response) throws Exception
    {
        Filtre filtre = new Filtre();
        String startIndex = request.getParameter("startIndex");
        // The value stays -1 when the parameter is absent or not an integer, because
        // Integer.parseInt throws on null or "abc" and the empty catch ignores it; "20" gives 20.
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

        // With no sort parameter the rows are ordered by "nom". dir can still be null and is
        // passed on unchanged.
        if (sort == null) {
            sort = "nom";
        }

        filtre.setOrdenacio(sort);
        filtre.setDireccio(dir);
        filtre.setPrimerRegistre(startIndexInt);
        filtre.setNumeroResultats(numResultsInt);

        List<String> columnHeaders = new ArrayList<String>();
        columnHeaders.add("Tipus d'acords");
        setColumnHeaders(columnHeaders);
        List elements = informesService.getTipusAcords(filtre);

        crearXLS(elements, request, response);
        // Returning null gives Spring no view to render, so the reply is only what crearXLS writes
        // to the response.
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
}
