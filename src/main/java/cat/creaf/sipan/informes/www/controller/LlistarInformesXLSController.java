/*
 * Exports the reports list as a spreadsheet, limited to what the logged-in user may see.
 * handleRequestInternal copies the request's filter parameters into a Filtre. It then adds the
 * user's permission scopes: their own technician id, the organisations where they hold a park
 * role, and the areas where they have report permission. Only when at least one scope exists does
 * it set the column headers and ask the service for rows. The rows, or an empty list, go to the
 * inherited crearXLS together with the request and response, using the TransformadorInformeXLS
 * passed to the superclass, and the method returns null.
 */
package cat.creaf.sipan.informes.www.controller;

import Filtres.Filtre;

import MInfReq.Informes.Obj.PermisUsuariAreaInforme;
import MInfReq.Informes.Obj.TipusInforme;

import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.Tecnic;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.mseguretat_www.SeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarXLSController;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarInformesXLSController extends LlistarXLSController {

	/**
	 * Both services are dereferenced in handleRequestInternal without a null check, so they must
	 * be set through the setters before any request arrives.
	 */
	private IInformesService informesService;
	private ISeguretatServei seguretatServei;
	
	public LlistarInformesXLSController(){
		// The transformer given to the superclass is what crearXLS uses to turn each report
		// returned by getInformesXLS into a row.
		super(new TransformadorInformeXLS());
	}
	
	/**
	 * Returns null, which tells Spring MVC that the response has already been written and no view
	 * should be rendered.
	 */
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {

		Filtre filtreAPassar = new Filtre();
		List informes;
		
		Usuari usuari;
        String startIndex;
        String numResults;
        String any;
        String idOrganitzacio;
        String idMunicipi;
        String idSector;
        String idTipusComu;
        String idTipusParticular;
        String txtLoc;
        String partTitol;
        String desarFiltre;
        String subv;
        String estat;
        String llistaAnys;
        String llistaTipus;
        String llistaTipusAcord;
        String txtTit;
		String idPromotor;
		String idSolicitant;
		String critData;
		String dataIni;
		String dataFi;
		String idAreaGestio;
        
        // The user is fetched first because their authorities, technician and area permissions
        // decide further down whether any data is queried at all.
        usuari = seguretatServei.getUsuariLogginat();
        
        any = request.getParameter("any");
        llistaAnys = request.getParameter("llistaanys");
        llistaTipus = request.getParameter("llistatipus");
        llistaTipusAcord = request.getParameter("llistatipusacord");
        idTipusComu = request.getParameter("idtipuscomu");
        idTipusParticular = request.getParameter("idtipusparticular");
        idMunicipi = request.getParameter("idmunicipi");
        txtLoc = request.getParameter("txtloc");
        idSector = request.getParameter("idsector");
        txtTit = request.getParameter("txttit");
		idPromotor = request.getParameter("idpromotor");
		idSolicitant = request.getParameter("idsolicitant");
		critData = request.getParameter("critdata");
		dataIni = request.getParameter("dataini");
		dataFi = request.getParameter("datafi");
		idAreaGestio = request.getParameter("idareagestio");
        subv = request.getParameter("subv");
        estat = request.getParameter("estat");
        idOrganitzacio = request.getParameter("idorganitzacio");
        partTitol = request.getParameter("query");
        desarFiltre = request.getParameter("desarfiltre");

        Organitzacio organitzacio = null;
        // An empty string and "-1" both count as "nothing selected", so only a real id triggers a
        // lookup.
        if (idOrganitzacio != null && !"".equals(idOrganitzacio) && !"-1".equals(idOrganitzacio)){
        	organitzacio = informesService.getOrganitzacio(idOrganitzacio);
        }
        // The year is normalised to null for "" or "-1", so the filter never sees the sentinel for
        // the year. The organisation, technician and type ids below go into the filter as the raw
        // request strings, "-1" included.
        if (any != null && (("".equals(any)) || "-1".equals(any))){
        	any = null;
        }
        String idTipus = request.getParameter("idtipusinformes");
        TipusInforme tipusInforme = null;
        if (idTipus != null && !"".equals(idTipus) && !"-1".equals(idTipus)){
        	tipusInforme = informesService.getTipusInforme(idTipus);
        }
        String idTecnic = request.getParameter("idtecnicinformes");
        Tecnic tecnic = null;
        if (idTecnic != null && !"".equals(idTecnic) && !"-1".equals(idTecnic)){
        	tecnic = informesService.getTecnic(idTecnic);
        }
        //Paginacio
        startIndex = request.getParameter("startIndex");
        // When the paging parameters are missing they default to "-1".
        if (startIndex == null){
        	startIndex = "-1";
        }
        numResults = request.getParameter("results");
        if (numResults == null){
        	numResults = "-1";
        }

		// Every key is put even when its value is null, so the filter holds all of these keys on
		// every call.
		filtreAPassar.getParametres().put("any", any);
		filtreAPassar.getParametres().put("idorganitzacio", idOrganitzacio);
		filtreAPassar.getParametres().put("idtecnic", idTecnic);
		filtreAPassar.getParametres().put("idtipus", idTipus);
		filtreAPassar.getParametres().put("parttitol", partTitol);
		filtreAPassar.getParametres().put("llistaanys", llistaAnys);
		filtreAPassar.getParametres().put("llistatipus", llistaTipus);
		filtreAPassar.getParametres().put("llistatipusacord", llistaTipusAcord);
		filtreAPassar.getParametres().put("idtipuscomu", idTipusComu);
		filtreAPassar.getParametres().put("idtipusparticular", idTipusParticular);
		filtreAPassar.getParametres().put("idmunicipi", idMunicipi);
		filtreAPassar.getParametres().put("txtloc", txtLoc);
		filtreAPassar.getParametres().put("idsector", idSector);
		filtreAPassar.getParametres().put("txttit", txtTit);
		filtreAPassar.getParametres().put("idpromotor", idPromotor);
		filtreAPassar.getParametres().put("idsolicitant", idSolicitant);
		filtreAPassar.getParametres().put("critdata", critData);
		filtreAPassar.getParametres().put("dataini", dataIni);
		filtreAPassar.getParametres().put("datafi", dataFi);
		filtreAPassar.getParametres().put("idareagestio", idAreaGestio);
		filtreAPassar.getParametres().put("subv", subv);
		filtreAPassar.getParametres().put("estat", estat);
		
		// Becomes true as soon as any one of the three permission sources below yields something,
		// and it decides whether the query runs.
		boolean teAlgunPermis = false;
		
		List<String> organitzacionsAmbPermis = new ArrayList<String>();

		//Comprovem si te el permis d'administratiu i un tecnic associat
		if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_ADMINISTRATIU")){
			// The administrative role alone is not enough: the user also needs a linked
			// technician. That technician's id goes under "idtecnic2", kept apart from the
			// "idtecnic" the user picked in the form.
			if (usuari.getTecnic() != null){
				filtreAPassar.getParametres().put("idtecnic2", usuari.getTecnic().getIdString());	
				teAlgunPermis = true;
			}
		}
		
		//Comprovem els permisos que te de responsable del parc i visualitzar parc de forma separada. Si te permisos
		//per algunes organitzacions i no per altres, nomes filtrem per totes aquestes organitzacions en les que te permisos.
		List<PermisUsuariOrganitzacioAuthority>permisos = usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_RESPONSABLE_PARC");
		// The responsible-park and view-park organisations are merged into one list. An
		// organisation granted under both roles is added twice, because nothing below removes
		// duplicates.
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_VISUALITZAR_PARC"));
		
		for (int i = 0; i < permisos.size(); i ++){
			PermisUsuariOrganitzacioAuthority p = permisos.get(i);
			organitzacionsAmbPermis.add(p.getIdOrganitzacio());
			teAlgunPermis = true;
		}
		
		// The list is put even when it is empty, so the service always receives this key.
		filtreAPassar.getParametres().put("idorganitzacionsambpermis",organitzacionsAmbPermis);

		List<String> areesAmbPermis = new ArrayList<String>();
		
		// Each area permission adds its area id and also counts as a permission, independently of
		// the organisation roles.
		List<PermisUsuariAreaInforme>permisosArees = usuari.getAreesAmbPermisInforme();
		
		for (int i = 0; i < permisosArees.size(); i ++){
			PermisUsuariAreaInforme p = permisosArees.get(i);
			areesAmbPermis.add(p.getIdArea());
			teAlgunPermis = true;
		}
		
		// Example: a user with only the administrative role and a technician gets "idtecnic2" set
		// and two empty lists here, and teAlgunPermis is true.
		filtreAPassar.getParametres().put("idareesambpermis",areesAmbPermis);
		
		// This empty default is what crearXLS receives when the user has no permission at all.
		informes = new ArrayList();
		
		// The headers and the query are both inside this branch, so a user without any permission
		// gets an export built from an empty list and no headers set by this call.
		if (teAlgunPermis){
			
			List<String> columnHeaders = new ArrayList<String>();
	        columnHeaders.add("Codi");
	        columnHeaders.add("Titol");
	        columnHeaders.add("Número registre entrada");
	        columnHeaders.add("Data registre entrada");
	        columnHeaders.add("Tipus de via d'entrada");
	        columnHeaders.add("Any");
	        columnHeaders.add("Organització");
	        columnHeaders.add("Tipus informe");
	        columnHeaders.add("Número");
	        columnHeaders.add("Area gestió");
	        columnHeaders.add("Tècnic");
	        columnHeaders.add("Tipus promotor");
	        columnHeaders.add("Promotor");
	        columnHeaders.add("Tipus solicitant");
	        columnHeaders.add("Solicitant");
	        columnHeaders.add("Solicitant intern");
	        columnHeaders.add("Tipus comú");
	        columnHeaders.add("Tipus particular");
	        columnHeaders.add("Quantitat subvenció");
	        columnHeaders.add("Data resolució subvenció");
	        columnHeaders.add("Concepte subvenció");
	        columnHeaders.add("Referència cadastral");
	        columnHeaders.add("Localització");
	        columnHeaders.add("Àmbit");
	        columnHeaders.add("Sector");
	        columnHeaders.add("Data registre sortida");
	        columnHeaders.add("Número registre sortida");
	        columnHeaders.add("Emisor");
	        columnHeaders.add("Tipus acord");
	        // There are 29 headers, and their order is the column order of the exported sheet.
	        setColumnHeaders(columnHeaders);
	
			informes = informesService.getInformesXLS(filtreAPassar);
		}
		// crearXLS is called in both branches, so every request gets an XLS response even when
		// nothing was queried.
		crearXLS(informes, request, response);
		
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
