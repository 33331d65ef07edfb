/*
 * Serves one page of legal persons as JSON for the thesaurus listing, limited to the organisations
 * where the logged-in user holds the legal-person viewing authority. handleRequestInternal puts
 * those organisation ids into a Filtre. Only when at least one id exists does it add paging,
 * sorting and the name and organisation filters, then ask IInformesService for both the total
 * count and the page. The JSON transformer built in the constructor is given the same services
 * through the setters, so both setters must run before a request is handled.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MSIPANBasicObj.Persona;
import MSIPANBasicObj.PersonaJuridica;
import MSIPANBasicObj.TipusOrganisme;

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

public class LlistarPersonesJuridiquesTJSONController extends LlistarJSONController {

	public LlistarPersonesJuridiquesTJSONController() {
		super(new TransformadorJSONPersonaJuridicaTesaure());
	}
	
	private IInformesService informesService;
	private ISeguretatServei seguretatServei;
	
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		Filtre filtre = new Filtre();
		
		// Expects a logged-in user, since every later step reads this user's authorities.
		Usuari usuari = seguretatServei.getUsuariLogginat();
		
		boolean teAlgunPermis = false;
		
		List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();
		
		List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_PERSONAJURIDICA_VISUALITZACIO"));
		
		// teAlgunPermis becomes true on the first permission, so it is true exactly when permisos
		// is non-empty; the id list goes into the filter even when it is empty.
		for (int i = 0; i < permisos.size(); i++){
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}
		
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);
		String startIndex = request.getParameter("startIndex");
		
		List<? extends Persona> persones = new ArrayList<Persona>();
		int count = 0;
		
		// With no permission the request still gets an answer, an empty list with a count of 0,
		// and the service is never queried.
		if (teAlgunPermis){
			int startIndexInt = -1;
			try {
				// A missing or non-numeric parameter makes parseInt throw, the exception is
				// swallowed and -1 remains: startIndex=20 gives 20, while an absent value or "abc"
				// gives -1. The results parameter below works the same way.
				startIndexInt = Integer.parseInt(startIndex);
			} catch (Exception ex) {}
			
			String numResults = request.getParameter("results");
			int numResultsInt = -1;
			try {
				numResultsInt = Integer.parseInt(numResults);
			} catch (Exception ex) {}
			
			String sort = request.getParameter("sort");
			String dir = request.getParameter("dir");
			String partNom = request.getParameter("partNom");
			String IdOrg = request.getParameter("IdOrg");
			
			if (sort == null) {
				sort = "nom";
			} 
			
			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);
			filtre.setPrimerRegistre(startIndexInt);
			filtre.setNumeroResultats(numResultsInt);
			filtre.getParametres().put("partNom", partNom);
			filtre.getParametres().put("IdOrg", IdOrg);
			
			// The count and the page are built from the same filter, so both see the same
			// permission and name restrictions.
			count = informesService.getPersonesJuridiquesCount(filtre);
			persones = informesService.getPersonesJuridiques(filtre);
			
			// Every element is cast to PersonaJuridica, so the service must return only legal
			// persons. getNom is called on each non-null organisation type and its value
			// discarded, so that call runs before crearJSON serialises the list.
			for (int i = 0; i < persones.size(); i++){
				PersonaJuridica p = (PersonaJuridica) persones.get(i);
				TipusOrganisme t = p.getTipus();
				if (t != null) t.getNom();
			}
		}
		crearJSON(persones, count, request, response);
		
		// crearJSON has already written the response, so null tells Spring there is no view to
		// render.
		return null;
	}
	public IInformesService getInformesService() {
		return informesService;
	}

	public void setInformesService(IInformesService informesService) {
		this.informesService = informesService;
		((TransformadorJSONPersonaJuridicaTesaure) getTransformador()).setInformesService(informesService);
	}

	public ISeguretatServei getSeguretatServei() {
		return seguretatServei;
	}

	public void setSeguretatServei(ISeguretatServei seguretatServei) {
		this.seguretatServei = seguretatServei;
		((TransformadorJSONPersonaJuridicaTesaure) getTransformador()).setSeguretatServei(seguretatServei);
	}

}
