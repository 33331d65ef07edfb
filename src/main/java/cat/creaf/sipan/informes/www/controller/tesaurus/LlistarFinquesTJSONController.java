/*
 * Serves one page of Finca records as JSON, limited to the organisations where the logged-in user
 * holds the Finca viewing authority. The handler turns the user's per-organisation permissions
 * into a list of organisation ids and puts it in the Filtre. It then adds paging, sorting and a
 * name fragment from the request, and asks the informes service for the total count and for the
 * page using that same filter. The inherited crearJSON writes the rows through the
 * TransformadorJSONFincaTesaure passed to the superclass constructor.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Finca;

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

public class LlistarFinquesTJSONController extends LlistarJSONController
{

	private IInformesService informesService;

	private ISeguretatServei seguretatServei;


	public LlistarFinquesTJSONController()
	{
		super(new TransformadorJSONFincaTesaure());
	}


	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		Filtre filtre = new Filtre();

		// Mirem permisos de l'usuari loggat
		Usuari usuari = seguretatServei.getUsuariLogginat();

		// Pel visualitzat només se'n mostren aquells per que l'usuari en tingui
		// permisos
		boolean teAlgunPermis = false;
		List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();
		List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();

		// teAlgunPermis ends true only when at least one permission is returned; with none, it
		// stays false and the service is never called.
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_FINCA_VISUALITZACIO"));

		for (int i = 0; i < permisos.size(); i++)
		{
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}

		// The id list is stored even when empty, so the filter always carries this key.
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);

		
		String startIndex = request.getParameter("startIndex");
		// A missing or non-numeric startIndex or results leaves -1, because parseInt throws on
		// null or bad text and the exception is swallowed. For example, startIndex=20&results=10
		// gives first record 20 and 10 rows, while startIndex=abc gives -1.
		int startIndexInt = -1;
		
		List<Finca> finques = new ArrayList<Finca>();
		int count = 0;
				
		if(teAlgunPermis) {
		
			try{
				startIndexInt=Integer.parseInt(startIndex);
			}catch (Exception ex){}
		 
	
			String numResults = request.getParameter("results");
			int numResultsInt = -1;
			try{
				numResultsInt = Integer.parseInt(numResults);
			}
			catch(Exception ex){}
			
			String sort = request.getParameter("sort");
			final String dir = request.getParameter("dir");
			final String partNom = request.getParameter("partNom");
		
			// Without a sort parameter the rows are ordered by "nom"; dir and partNom are passed
			// on as given, possibly null.
			if(sort == null)
			{
				sort = "nom";
			}
			
			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);
			filtre.setPrimerRegistre(startIndexInt);
			filtre.setNumeroResultats(numResultsInt);
			filtre.getParametres().put("partNom", partNom);
		
			// Count and page use the same filter, so the total matches the rows the client pages
			// through.
			count = informesService.getFinquesCount(filtre);
			finques = informesService.getFinques(filtre);
		}
		
		// Without any permission this sends an empty list with a count of 0.
		crearJSON(finques, count, request, response);

		return null;
	}

	/**
	 * @return the informesService
	 */
	public IInformesService getInformesService()
	{
		return informesService;
	}

	/**
	 * @param informesService the informesService to set
	 */
	public void setInformesService(IInformesService informesService)
	{
		this.informesService = informesService;
	}

	/**
	 * @return the seguretatServei
	 */
	public ISeguretatServei getSeguretatServei() {
		return seguretatServei;
	}

	/**
	 * @param seguretatServei the seguretatServei to set
	 */
	public void setSeguretatServei(ISeguretatServei seguretatServei) {
		this.seguretatServei = seguretatServei;
	}

}
