/*
 * Exports requirements filtered by year and organisation as a spreadsheet. It sets nine column
 * headers, fetches the rows from the service and hands them to the inherited crearXLS, which is
 * given the TransformadorRequerimentXLS in the constructor.
 */
package cat.creaf.sipan.informes.www.controller;

import Filtres.Filtre;

import MSIPANGeneral.Organitzacio;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarXLSController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarRequerimentsXLSController extends LlistarXLSController {

	private IInformesService informesService;
	private ISeguretatServei seguretatServei;

	
	public LlistarRequerimentsXLSController(){
		super(new TransformadorRequerimentXLS());
	}
	
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {

		Filtre filtreAPassar = new Filtre();
		List requeriments;
		
		// The logged-in user is looked up, but unlike the reports export no permission scope is
		// added to the filter.
		seguretatServei.getUsuariLogginat();
        String any;
        String idOrganitzacio;
        
        any = request.getParameter("any");
        idOrganitzacio = request.getParameter("idorganitzacio");
        
        Organitzacio organitzacio = null;
        if (idOrganitzacio != null && !"".equals(idOrganitzacio) && !"-1".equals(idOrganitzacio)){
        	// The Organitzacio looked up here is not placed in the filter.
        	organitzacio = informesService.getOrganitzacio(idOrganitzacio);
        }
        // "" and "-1" both become a null year, meaning no year restriction.
        if (any != null && (("".equals(any)) || "-1".equals(any))){
        	any = null;
        }
		filtreAPassar.getParametres().put("any", any);
		// This key carries the raw id string, "-1" included, while the JSON requirements
		// controller stores an Organitzacio object under the same key.
		filtreAPassar.getParametres().put("organitzacio", idOrganitzacio);
		
		requeriments = new ArrayList();

		List<String> columnHeaders = new ArrayList<String>();
        columnHeaders.add("Any");
        columnHeaders.add("Organització");
        columnHeaders.add("Número requeriment");
        columnHeaders.add("Localització");
        columnHeaders.add("Títol");
        columnHeaders.add("Codi Informe relacionat");
        columnHeaders.add("Nom tècnic");
        columnHeaders.add("Tipus requeriment");
        columnHeaders.add("Àrea");
        // The nine headers are set on every request, in the column order of the sheet.
        setColumnHeaders(columnHeaders);

		// The query runs unconditionally; there is no permission branch as in the reports export.
		requeriments = informesService.getRequerimentsXLS(filtreAPassar);
		crearXLS(requeriments, request, response);
		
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
