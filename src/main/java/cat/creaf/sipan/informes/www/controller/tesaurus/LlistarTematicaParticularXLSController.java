/*
 * Exports the particular themes visible to the logged-in user as a two-column spreadsheet.
 * Organisation ids from the user's particular-theme viewing authority go into the Filtre. If there
 * is at least one, sort order and headers are set and IInformesService returns the themes, which
 * crearXLS writes to the response. Only sort and direction are read from the request, and no
 * paging values are set on the filter.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TematicaParticularInforme;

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

public class LlistarTematicaParticularXLSController extends LlistarXLSController {

	public LlistarTematicaParticularXLSController() {
		super(new TransformadorTematicaParticularXLS());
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
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TEMATICAPARTICULAR_VISUALITZACIO"));
		
		// teAlgunPermis is true exactly when the authority list is non-empty; the id list goes
		// into the filter even when it is empty.
		for (int i = 0; i < permisos.size(); i++){
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}
		
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);
		String startIndex = request.getParameter("startIndex");
		
		List<TematicaParticularInforme> tematiques = new ArrayList<TematicaParticularInforme>();
		
		// Without permission the spreadsheet is still written, from an empty list.
		if (teAlgunPermis){
			String sort = request.getParameter("sort");
			String dir = request.getParameter("dir");
			
			// A missing sort falls back to nom, and an absent dir is passed on as null.
			if (sort == null) {
				sort = "nom";
			} 
			
			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);
			// The two headers, Temàtica then Organització, are registered before crearXLS runs.
			List<String> columnHeaders = new ArrayList<String>();
			columnHeaders.add("Temàtica");
			columnHeaders.add("Organització");
			setColumnHeaders(columnHeaders);
			
			tematiques = informesService.getTematiquesParticularsInformes(filtre);
		}
		crearXLS(tematiques, request, response);
		
		// Returning null leaves the response already written by crearXLS as the result.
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
