/*
 * Exports the conditioning types from getTipusAcondicionamentsPistes that the logged-in user may
 * view, as a spreadsheet of type and organisation. Organisation ids from the conditioning-type
 * viewing authority go into the Filtre. With at least one id, sort, direction and a partial-name
 * filter are added and the headers are set. The list from the service is then handed to crearXLS,
 * which writes the response.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusAcondicionament;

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

public class LlistarTipusAcondicionamentXLSController extends
		LlistarXLSController {

	public LlistarTipusAcondicionamentXLSController() {
		super(new TransformadorTipusAcondicionamentXLS());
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
		
		// teAlgunPermis is true exactly when the user has at least one matching permission.
		for (int i = 0; i < permisos.size(); i++){
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}
		
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);
		List<? extends TipusAcondicionament> tipusAcondicionament = new ArrayList<TipusAcondicionament>();
		
		// Without permission crearXLS still runs, on an empty list.
		if (teAlgunPermis){	
			String sort = request.getParameter("sort");
			String dir = request.getParameter("dir");
			// partNom is put into the filter even when the parameter is absent, so the map then
			// holds a null for that key.
			String partNom = request.getParameter("partNom");		
			
			// The ordering falls back to nom when no sort is sent.
			if (sort == null) {
				sort = "nom";
			} 
			
			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);
			filtre.getParametres().put("partNom", partNom);
			
			// The headers, type then organisation, are registered before crearXLS writes the file.
			List<String> columnHeaders = new ArrayList<String>();
			columnHeaders.add("Tipus acondicionament");
			columnHeaders.add("Organització");
			setColumnHeaders(columnHeaders);
			
			tipusAcondicionament = informesService.getTipusAcondicionamentsPistes(filtre);
		}
		crearXLS(tipusAcondicionament, request, response);
		
		// The file has already been written, so no view is returned.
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
