/*
 * Exports the Finca records visible to the logged-in user as a spreadsheet, through the inherited
 * crearXLS and the TransformadorFincaXLS given to the superclass. It builds the same
 * organisation-id restriction as the JSON listing from the Finca viewing authority, but applies no
 * paging. Every matching row, sorted and filtered by name fragment, is fetched in one call. Column
 * headers are set on the controller before crearXLS runs.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Finca;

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

public class LlistarFinquesXLSController extends LlistarXLSController
{

	private IInformesService informesService;

	private ISeguretatServei seguretatServei;

	public LlistarFinquesXLSController()
	{
		super(new TransformadorFincaXLS());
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

		// Each permission adds its organisation id; any one of them is enough to set
		// teAlgunPermis.
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_FINCA_VISUALITZACIO"));

		for (int i = 0; i < permisos.size(); i++)
		{
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}

		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);

		// Starts empty, so a user without permission still receives a file, just with no rows.
		List<Finca> finques = new ArrayList<Finca>();

		if (teAlgunPermis)
		{

			String sort = request.getParameter("sort");
			final String dir = request.getParameter("dir");

			// The export falls back to ordering by "nom" when no sort is given; dir may stay null.
			if (sort == null)
			{
				sort = "nom";
			}

			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);

			// Parametres de filtratge
			String partNom = request.getParameter("partNom");
			filtre.getParametres().put("partNom", partNom);

			// Three headers, naming the Finca, its cadastral reference and the organisation, in
			// that column order.
			List<String> columnHeaders = new ArrayList<String>();
			columnHeaders.add("Finca");
			columnHeaders.add("Referència cadastral");
			columnHeaders.add("Organització");

			// Headers are only set when the user has permission, and this call must come before
			// crearXLS so the spreadsheet uses them.
			this.setColumnHeaders(columnHeaders);

			// No first-record or row-count values are set on the filter, so the service gets the
			// whole matching set.
			finques = informesService.getFinques(filtre);
		}

		crearXLS(finques, request, response);

		return null;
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

}
