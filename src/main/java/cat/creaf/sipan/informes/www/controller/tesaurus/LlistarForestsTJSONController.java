/*
 * Serves one page of forests as JSON for the thesaurus listing. Paging and sorting come from
 * request parameters, and the total comes from a separate count call. The inherited crearJSON
 * writes the rows through TransformadorJSONForestsTesaure. Paging values are parsed before the
 * permission check, but the service is only queried when the user holds the authority.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Forest;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarForestsTJSONController extends LlistarJSONController
{

	 private IInformesService informesService;
	 
	 private ISeguretatServei seguretatServei;
	   
	 public LlistarForestsTJSONController()
	 {
		 super(new TransformadorJSONForestsTesaure());
	 }
	 
	 @Override
	 protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception
	 {
		 Filtre filtre =  new Filtre();
		 
		 String startIndex = request.getParameter("startIndex");
		 // A missing or unparseable startIndex or results stays at -1, since parseInt throws on
		 // null or bad text and the exception is ignored. For example, startIndex=0&results=25
		 // asks for the first 25 rows.
		 int startIndexInt=-1;
		 
		 try{
			 startIndexInt=Integer.parseInt(startIndex);
		 }catch (Exception ex){}
		 
	
		 String numResults = request.getParameter("results");
		 int numResultsInt = -1;
		 try{
			 numResultsInt = Integer.parseInt(numResults);
		 }
		 catch(Exception ex){}
		 
		 // As the export: only a user with the forest viewing role gets the forests.
		 Usuari usuari = seguretatServei.getUsuariLogginat();
		 // Unlike the Finca and person listings, this is a single global authority rather than a
		 // per-organisation permission list.
		 boolean teAlgunPermis = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_FOREST_VISUALITZACIO"));
		 // getForestsCount takes no filter, so the total counts all forests regardless of page or
		 // sort; without the authority it is 0.
		 int total=teAlgunPermis ? this.informesService.getForestsCount() : 0;
		 
		 String sort= request.getParameter("sort");
		 
		 final String dir = request.getParameter("dir");
		
		// Sorting defaults to "nom"; dir passes through unchanged, possibly null.
		if(sort == null)
		{
			sort = "nom";
		}
		 
		 filtre.setOrdenacio(sort);
		 filtre.setDireccio(dir);
		 filtre.setPrimerRegistre(startIndexInt);
		 filtre.setNumeroResultats(numResultsInt);
		 
		 // Without the authority an empty list goes out with the total of 0, and getForests is
		 // never called.
		 crearJSON(teAlgunPermis ? informesService.getForests(filtre) : new ArrayList<Forest>(), total, request, response);
		 
		 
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
	public ISeguretatServei getSeguretatServei()
	{
		return seguretatServei;
	}

	/**
	 * @param seguretatServei the seguretatServei to set
	 */
	public void setSeguretatServei(ISeguretatServei seguretatServei)
	{
		this.seguretatServei = seguretatServei;
	}
	 
	 
	 
}
