/*
 * Exports the legal persons the logged-in user may view to a spreadsheet, using the legal-person
 * viewing authority to decide which organisations count. The user's organisation ids go into a
 * Filtre. When at least one exists, the name and organisation request filters and three column
 * headers are added, the list is fetched from IInformesService, and crearXLS writes the file. No
 * paging or sort values are set on the filter here.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MSIPANBasicObj.Persona;
import MSIPANBasicObj.PersonaJuridica;
import MSIPANBasicObj.TipusOrganisme;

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

public class LlistarPersonesJuridiquesXLSController extends
		LlistarXLSController {

	public LlistarPersonesJuridiquesXLSController() {
		super(new TransformadorPersonesJuridiquesXLS());
	}
	private IInformesService informesService;
	private ISeguretatServei seguretatServei;
	
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		Filtre filtre = new Filtre();
		
		Usuari usuari = seguretatServei.getUsuariLogginat();
		
		boolean teAlgunPermis = false;
		
		List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();
		
		List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_PERSONAJURIDICA_VISUALITZACIO"));
		
		// teAlgunPermis is true exactly when the user has at least one matching permission.
		for (int i = 0; i < permisos.size(); i++){
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}
		
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);
		
		List<? extends Persona> persones = new ArrayList<Persona>();
		int count = 0;
		
		// Without permission crearXLS still runs, on an empty list and without column headers set
		// by this request.
		if (teAlgunPermis){	
			String partNom = request.getParameter("partNom");
			String IdOrg = request.getParameter("IdOrg");
			
			filtre.getParametres().put("partNom", partNom);
			filtre.getParametres().put("IdOrg", IdOrg);
			
			List<String> columnHeaders = new ArrayList<String>();
			columnHeaders.add("Nom");
			columnHeaders.add("CIF");
			columnHeaders.add("Tipus d'organisme");
			// The headers are registered before crearXLS runs, in the order Nom, CIF, Tipus
			// d'organisme.
			setColumnHeaders(columnHeaders);
			
			count = informesService.getPersonesJuridiquesCount(filtre);
			persones = informesService.getPersonesJuridiques(filtre);
		
			// Each element is cast to PersonaJuridica, so the service must return only legal
			// persons. getNom is called on every non-null organisation type, with the value
			// discarded, before crearXLS reads the rows.
			for (int i = 0; i < persones.size(); i++){
				PersonaJuridica p = (PersonaJuridica) persones.get(i);
				TipusOrganisme t = p.getTipus();
				if (t != null) t.getNom();
			}
		}
		crearXLS(persones, request, response);
		
		// crearXLS writes the response itself, so no view is returned.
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
