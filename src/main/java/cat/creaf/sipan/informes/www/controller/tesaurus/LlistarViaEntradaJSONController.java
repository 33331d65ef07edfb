package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Controlador de la consulta de vies d'entrada en format JSON. Utilitza el servei amb
 * filtre
 * 
 */
public class LlistarViaEntradaJSONController extends LlistarJSONController {

    // Servei dels informes
    private IInformesService informesService;

    public LlistarViaEntradaJSONController() {
        super(new TransformadorViaEntradaJSON());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Filtre filtre = new Filtre();
        // Obtenim els paràmetres de la petició
        // primer registre
        String startIndex = request.getParameter("startIndex");
        int startIndexInt = -1;
        try {
            // A missing or non-numeric startIndex is swallowed and leaves -1; the same holds for
            // results, and both reach the filter as -1.
            startIndexInt = Integer.parseInt(startIndex);
        } catch (Exception ex) {
        }
        // número de registres
        String numResults = request.getParameter("results");
        int numResultsInt = -1;
        try {
            numResultsInt = Integer.parseInt(numResults);
        } catch (Exception ex) {
        }
        // Nombre total de registres
        int total = informesService.getTipusViaEntradaCount();
        // Ordenació (per defecte, per nom)
        String sort = request.getParameter("sort");
        String dir = request.getParameter("dir");
        // With no sort parameter the result is ordered by name; dir may be null.
        if (sort == null) {
            sort = "nom";
        }
        filtre.setOrdenacio(sort);
        filtre.setDireccio(dir);
        // Indiquem quina pàgina o interval d'elements volem
        filtre.setPrimerRegistre(startIndexInt);
        filtre.setNumeroResultats(numResultsInt);
        // Necessitem el número total per al paginador
        crearJSON(informesService.getTipusViaEntrada(filtre), total, request, response);
        return null;
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }

}
