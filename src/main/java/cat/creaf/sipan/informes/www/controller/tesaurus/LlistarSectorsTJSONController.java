/*
 * Returns sectors as JSON, paged and sorted from request parameters and restricted to the
 * organisations where the logged-in user holds the park-manager reports authority. Each
 * authority's organisation id is resolved to an Organitzacio through IInformesService, and the
 * resulting list goes into the Filtre. That same filter then drives both the total count and the
 * page passed to crearJSON. No permission check stops the query from running.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MSIPANGeneral.Organitzacio;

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

public class LlistarSectorsTJSONController extends LlistarJSONController {

	public LlistarSectorsTJSONController() {
		super(new TransformadorJSONSectorTesaure());
	}
	private IInformesService informesService;
	private ISeguretatServei seguretatServei;

	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception  {
		Filtre filtre = new Filtre();
		
		String startIndex = request.getParameter("startIndex");
		int startIndexInt = -1;
		try {
			// An absent or non-numeric value leaves -1: startIndex=40 gives 40, while a missing
			// startIndex gives -1. The results parameter below follows the same rule.
			startIndexInt = Integer.parseInt(startIndex);
		} catch (Exception ex) {}
		
		String numResults = request.getParameter("results");
		int numResultsInt = -1;
		try {
			numResultsInt = Integer.parseInt(numResults);
		} catch (Exception ex) {}
		
		String sort = request.getParameter("sort");
		String dir = request.getParameter("dir");
		
		// The ordering falls back to the nom column when the client sends no sort; dir may stay
		// null.
		if (sort == null) {
			sort = "nom";
		}
		
		filtre.setOrdenacio(sort);
		filtre.setDireccio(dir);
		filtre.setPrimerRegistre(startIndexInt);
		filtre.setNumeroResultats(numResultsInt);
		
		Usuari usuari = seguretatServei.getUsuariLogginat();
		List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacions = usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_RESPONSABLE_PARC");
		List<Organitzacio> orgs = new ArrayList<Organitzacio>();
		// One service lookup runs per authority, so a user with three such organisations causes
		// three getOrganitzacio calls.
		for (int i = 0; i < authoritiesOrganitzacions.size(); i++){
			Organitzacio org = informesService.getOrganitzacio(authoritiesOrganitzacions.get(i).getIdOrganitzacio());
			orgs.add(org);
		}
		// The organisations parameter is added only when the list is non-empty; with none, this
		// controller puts no organisation restriction in the filter and the query still runs.
		if (orgs.size() > 0){
			filtre.getParametres().put("organitzacions", orgs);
		}
		int total = informesService.getSectorsCount(filtre);
		// The total is computed first, and the JSON carries both it and the page.
		crearJSON(informesService.getSectors(filtre), total, request, response);
				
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
