/*
 * Exports all forests as a spreadsheet through crearXLS and TransformadorForestsXLS, provided the
 * logged-in user holds the forest viewing authority. The filter carries only the sort field and
 * direction, so the export is neither paged nor narrowed by name.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Forest;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarXLSController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarForestsXLSController extends LlistarXLSController
{
	private IInformesService informesService;

	private ISeguretatServei seguretatServei;

	public LlistarForestsXLSController()
	{
		super(new TransformadorForestsXLS());
	}

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception
	{

		Filtre filtre = new Filtre();
		Usuari usuari = seguretatServei.getUsuariLogginat();

		// UNIC permis
		boolean teAlgunPermis = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_FOREST_VISUALITZACIO"));

		// Stays empty when the authority is missing, so the response is still a spreadsheet, with
		// no rows.
		List<Forest> forests = new ArrayList<Forest>();

		if (teAlgunPermis)
		{

			String sort = request.getParameter("sort");
			final String dir = request.getParameter("dir");

			// Default ordering is by "nom"; a missing dir is passed on as null.
			if (sort == null)
			{
				sort = "nom";
			}

			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);

			// Capçaleres
			List<String> columnHeaders = new ArrayList<String>();
			columnHeaders.add("Nom");
			columnHeaders.add("Catàleg");
			columnHeaders.add("Municipi");
			columnHeaders.add("Propietat");

			// The four headers (name, catalogue, municipality, ownership) must be set before
			// crearXLS, which runs after this block.
			this.setColumnHeaders(columnHeaders);

			// Uses the same getForests call as the JSON listing, but without first-record or
			// row-count values.
			forests = informesService.getForests(filtre);

		}

		crearXLS(forests, request, response);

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
