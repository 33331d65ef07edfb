/*
 * Serves one page of requirements as JSON. handleRequestInternal builds a Filtre from the year and
 * organisation and counts all matching rows. It then sets paging and sort order on the same filter
 * and fetches that page, and the page goes to crearJSON together with the full count.
 */
package cat.creaf.sipan.informes.www.controller;

import Filtres.Filtre;

import MSIPANGeneral.Organitzacio;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarRequerimentsJSONController extends LlistarJSONController {

	private IInformesService informesService;
	private ISeguretatServei seguretatServei;
	
	public LlistarRequerimentsJSONController(){
		super(new TransformadorRequerimentJSON());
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

	protected ModelAndView handleRequestInternal(HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		Filtre filtre;
		Organitzacio organitzacio;
		String startIndex;
        String numResults;
        String any;
        String idOrganitzacio;
        
        filtre = new Filtre();
        
        seguretatServei.getUsuariLogginat();
        
        any = request.getParameter("any");
        idOrganitzacio = request.getParameter("idorganitzacio");
        organitzacio = null;
        // The Organitzacio object, not its id, goes into the filter under "organitzacio"; the
        // requirements XLS controller puts the raw id string under the same key.
        if (idOrganitzacio != null && !"".equals(idOrganitzacio) && !"-1".equals(idOrganitzacio)){
        	organitzacio = informesService.getOrganitzacio(idOrganitzacio);
        }
        
        // "" and "-1" both mean any year, and the filter gets null instead.
        if (any != null && (("".equals(any)) || "-1".equals(any))){
        	any = null;
        }
        
        filtre.getParametres().put("any", any);
        filtre.getParametres().put("organitzacio", organitzacio);
        
        //Paginacio
        startIndex = request.getParameter("startIndex");
        // Missing paging parameters become "-1" before they are parsed below.
        if (startIndex == null){
        	startIndex = "-1";
        }
        numResults = request.getParameter("results");
        if (numResults == null){
        	numResults = "-1";
        }
		
        // The count is taken before the paging and ordering fields are set, so it is the total of
        // all matching requirements, not the size of the page.
        int total =  informesService.getNumRequeriments(filtre);
		//ordenacio
		String sort;
		String dir;
		sort = request.getParameter("sort");
		dir = request.getParameter("dir");
		// Integer.parseInt throws NumberFormatException for any non-numeric startIndex or results
		// value. Only absent values are replaced by "-1".
		filtre.setPrimerRegistre(Integer.parseInt(startIndex));
		filtre.setNumeroResultats(Integer.parseInt(numResults));
		filtre.setOrdenacio(sort);
		// Only "desc", in any letter case, gives descending order. For example "DESC" gives desc,
		// while "down" or a missing dir falls back to asc.
		String direccio = "asc";
		//es descendent, per defecte es ascendent
		if (dir != null){
			if ("desc".equalsIgnoreCase(dir)){
				direccio = "desc";
			}
		}
		filtre.setDireccio(direccio);
		
		// The page of requirements and the full count are sent together, so the client can page
		// through the whole result.
		crearJSON(informesService.getRequeriments(filtre),total,request,response);
		return null;
	}

}
