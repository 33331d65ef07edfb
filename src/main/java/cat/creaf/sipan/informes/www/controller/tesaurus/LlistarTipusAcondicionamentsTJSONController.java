/*
 * Returns a page of conditioning types as JSON, limited to the organisations where the logged-in
 * user holds the conditioning-type viewing authority. The user's organisation ids go into a
 * Filtre. When at least one exists, paging, sorting and a partial-name filter are added and
 * IInformesService supplies the total and the page for crearJSON. The setters also pass each
 * service to the TransformadorJSONTipusAcondicionamentTesaure built in the constructor, so both
 * must be called before the first request for that transformer to have its services.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusAcondicionament;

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

public class LlistarTipusAcondicionamentsTJSONController extends LlistarJSONController {

	public LlistarTipusAcondicionamentsTJSONController() {
		super(new TransformadorJSONTipusAcondicionamentTesaure());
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
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSACONDICIONAMENT_VISUALITZACIO"));
		
		// The flag is true exactly when permisos is non-empty; the id list goes into the filter
		// even when it is empty.
		for (int i = 0; i < permisos.size(); i++){
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}
		
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);
		String startIndex = request.getParameter("startIndex");
		
		List<? extends TipusAcondicionament> tipusAcondicionament = new ArrayList<TipusAcondicionament>();
		int count = 0;
		
		// With no permission the JSON has an empty list and a count of 0, and the service is not
		// queried.
		if (teAlgunPermis){
			int startIndexInt = -1;
			try {
				// A missing or non-numeric value makes parseInt throw, the exception is swallowed
				// and -1 remains: startIndex=30 gives 30, "x" gives -1. results is parsed the same
				// way.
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
			
			if (sort == null) {
				sort = "nom";
			} 
			
			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);
			filtre.setPrimerRegistre(startIndexInt);
			filtre.setNumeroResultats(numResultsInt);
			// partNom is stored even when absent, which leaves a null value under that key.
			filtre.getParametres().put("partNom", partNom);
			
			// The count and the page come from the same filter, so both reflect the same
			// permission and name restrictions.
			count = informesService.getTipusAcondicionamentsPistesCount(filtre);
			tipusAcondicionament = informesService.getTipusAcondicionamentsPistes(filtre);
			
		}
		crearJSON(tipusAcondicionament, count, request, response);
		
		return null;
	}
	public IInformesService getInformesService() {
		return informesService;
	}
	public void setInformesService(IInformesService informesService) {
		this.informesService = informesService;
		((TransformadorJSONTipusAcondicionamentTesaure) getTransformador()).setInformesService(informesService);
	}
	public ISeguretatServei getSeguretatServei() {
		return seguretatServei;
	}
	public void setSeguretatServei(ISeguretatServei seguretatServei) {
		this.seguretatServei = seguretatServei;
		((TransformadorJSONTipusAcondicionamentTesaure) getTransformador()).setSeguretatServei(seguretatServei);
	}	

}
