/*
 * Answers a combo-box JSON request with the technicians of the organisation given in the
 * idorganitzacio request parameter, formatted by TransformadorElementPerComboJSON and handed to
 * the inherited crearJSON together with the total.
 */
package cat.creaf.sipan.informes.www.controller;

import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sia.sipan.controllers.TransformadorElementPerComboJSON;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarTecnicsComboJSONController extends LlistarJSONController {

	private IInformesService service;
	
	public LlistarTecnicsComboJSONController(){
		super(new TransformadorElementPerComboJSON());
	}
	
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)throws Exception{
		String idOrganitzacio;
		idOrganitzacio = request.getParameter("idorganitzacio");
		List llista = new ArrayList();
		// A missing, empty or "-1" id skips the service, so the response is built from an empty
		// list with total 0.
		if (idOrganitzacio != null && !"".equals(idOrganitzacio) && !"-1".equals(idOrganitzacio)){
			llista = service.getTecnics(idOrganitzacio);
		}
		int total = llista.size();
		crearJSON(llista, total, request, response);
		// A null ModelAndView tells Spring MVC that no view is to be rendered for this request.
		return null;
	}

	public IInformesService getService() {
		return service;
	}

	public void setService(IInformesService service) {
		this.service = service;
	}
}
