/*
 * Returns a JSON list of people filtered by part of the name and by organisation. The
 * "tipuspersona" parameter chooses which of two service queries runs.
 */
package cat.creaf.sipan.informes.www.controller;

import Filtres.Filtre;

import MSIPANBasicObj.Persona;

import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarPersonesJSONController  extends LlistarJSONController {
	private IInformesService informesService;
	
	public LlistarPersonesJSONController(){
		super(new TransformadorPersonaJSON());
	}

	public IInformesService getInformesService() {
		return informesService;
	}

	public void setInformesService(IInformesService informesService) {
		this.informesService = informesService;
	}
	
	protected ModelAndView handleRequestInternal(HttpServletRequest request,HttpServletResponse response) throws Exception {
		Filtre filtre;
        String tipusPersona;
        
        filtre = new Filtre();
        tipusPersona = request.getParameter("tipuspersona");
        
        // The name fragment is added only when it is non-empty, so an empty query searches without
        // any name restriction.
        if (request.getParameter("query") != null && !"".equals(request.getParameter("query"))){
        	filtre.getParametres().put("partNom",request.getParameter("query"));
        }
        if (request.getParameter("organitzacio") != null && !"".equals(request.getParameter("organitzacio"))){
        	// The organisation id is passed as given; unlike the other controllers, "-1" is not
        	// treated as "no selection" here.
        	filtre.getParametres().put("IdOrg", request.getParameter("organitzacio"));
        }
        
        // The wildcard type lets either service result, physical or legal persons, be assigned to
        // the same variable.
        List<? extends Persona> persones = new ArrayList<Persona>();
        // Only "F" or "J", with exact case, run a query. Any other value, or a missing parameter,
        // returns an empty list with a total of 0.
        if ("F".equals(tipusPersona)){
            persones = informesService.getPersonesFisiques(filtre);
        }else if("J".equals(tipusPersona)){
            persones = informesService.getPersonesJuridiques(filtre);
        }
        
        crearJSON(persones,persones.size(),request,response);

        return null;
	}
}
