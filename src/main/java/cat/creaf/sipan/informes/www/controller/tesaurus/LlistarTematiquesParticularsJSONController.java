/*
 * Returns a page of particular themes as JSON, limited to the organisations where the logged-in
 * user has the particular-theme viewing authority. handleRequestInternal builds a Filtre from
 * those organisation ids and adds paging and sorting when at least one id exists. It then asks
 * IInformesService for both the count and the page, which crearJSON writes out. Both services are
 * set only through setters and have no default, so they must be wired before a request arrives.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TematicaParticularInforme;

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

public class LlistarTematiquesParticularsJSONController extends LlistarJSONController{
	
	
	public LlistarTematiquesParticularsJSONController(){
		super (new TransformadorTematicaParticularJSON());
	}
	
	private IInformesService informesService;
	private ISeguretatServei seguretatServei;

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
	
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception  {
		Filtre filtre = new Filtre();
		
		Usuari usuari = seguretatServei.getUsuariLogginat();
		
		boolean teAlgunPermis = false;
		
		List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();
		
		List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TEMATICAPARTICULAR_VISUALITZACIO"));
		
		// The flag turns true on the first permission, and the id list goes into the filter even
		// when it is empty.
		for (int i = 0; i < permisos.size(); i++){
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}
		
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);
		String startIndex = request.getParameter("startIndex");
		// startIndexInt is declared here but parsed only inside the permission block; without
		// permission it stays -1 and is never passed on.
		int startIndexInt = -1;
		
		List<TematicaParticularInforme> tematiques = new ArrayList<TematicaParticularInforme>();
		int count = 0;
		
		if (teAlgunPermis){
			try {
				// parseInt on a missing parameter throws, the exception is swallowed and -1
				// remains: startIndex=10 gives 10, and an absent one gives -1.
				startIndexInt = Integer.parseInt(startIndex);
			} catch (Exception ex) {}
			
			
			String numResults = request.getParameter("results");
			int numResultsInt = -1;
			try {
				numResultsInt = Integer.parseInt(numResults);
			} catch (Exception ex) {}
			
			String sort = request.getParameter("sort");
			String dir = request.getParameter("dir");
			
			if (sort == null) {
				sort = "nom";
			} 
			
			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);
			filtre.setPrimerRegistre(startIndexInt);
			filtre.setNumeroResultats(numResultsInt);
			
			// The count runs first and then the page, both from the same filter, so they see the
			// same permission restriction.
			count = informesService.countTematiquesParticularsInformes(filtre);
			tematiques = informesService.getTematiquesParticularsInformes(filtre);
		}
		// With no permission the JSON carries an empty list and a count of 0.
		crearJSON(tematiques, count, request, response);
				
		return null;
	}

}
