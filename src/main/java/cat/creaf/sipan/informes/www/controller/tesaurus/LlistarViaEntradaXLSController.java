/*
 * Writes every entrance route (via d'entrada) that the reports service returns as an XLS download
 * with one column. The constructor hands a TransformadorViaEntradaXLS to the parent
 * LlistarXLSController. Each request sets the column header on the inherited exporter and then
 * calls crearXLS with the full list. Unlike the JSON listing, no sort, direction or paging
 * parameter is read, so the sheet always holds the complete list.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarXLSController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Controlador de la consulta de vies d'entrada en format XLS. Utilitza el servei amb
 * filtre
 * 
 */
public class LlistarViaEntradaXLSController extends LlistarXLSController {
    // Servei dels informes
    private IInformesService informesService;

    /**
     * Injected through setSeguretatServei; handleRequestInternal calls it on every request, so it
     * must be set before the first request.
     */
    private ISeguretatServei seguretatServei;

    public LlistarViaEntradaXLSController() {
        super(new TransformadorViaEntradaXLS());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        seguretatServei.getUsuariLogginat();
        List viesEntrada = new ArrayList();
        // Titols de les columnes
        List<String> columnHeaders = new ArrayList<String>();
        columnHeaders.add("Via d'entrada");
        // Afegir els titols per  column
        this.setColumnHeaders(columnHeaders);
        viesEntrada = informesService.getViesEntradaXLS();
        crearXLS(viesEntrada, request, response);
        // crearXLS has already written the workbook to the response, so null tells Spring not to
        // render any view.
        return null;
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
