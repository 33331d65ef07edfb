/*
 * Exports the natural persons visible to the logged-in user as a spreadsheet through crearXLS and
 * TransformadorPersonesFisiquesXLS. The organisation-id restriction comes from the person viewing
 * authority, as in the JSON listing. The export adds name-fragment and IdOrg filters but no paging
 * or sorting, and fetches rows through a separate getPersonesFisiquesXLS call.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MSIPANBasicObj.Persona;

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

public class LlistarPersonesFisiquesXLSController extends LlistarXLSController
{

	private IInformesService informesService;

	private ISeguretatServei seguretatServei;

	public LlistarPersonesFisiquesXLSController()
	{
		super(new TransformadorPersonesFisiquesXLS());
	}

	@Override
	@SuppressWarnings("unchecked")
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

		// Each permission contributes its organisation id; one is enough to allow the export.
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_PERSONAFISICA_VISUALITZACIO"));

		for (int i = 0; i < permisos.size(); i++)
		{
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}

		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);

		// Left empty when the user has no permission, so an empty spreadsheet is produced.
		List<? extends Persona> persones = new ArrayList<Persona>();

		int count = 0;
		if (teAlgunPermis)
		{

			// Parametres de filtratge
			final String partNom = request.getParameter("partNom");
			final String IdOrg = request.getParameter("IdOrg");

			// Both filters are stored as given, null when the parameter is missing.
			filtre.getParametres().put("partNom", partNom);
			filtre.getParametres().put("IdOrg", IdOrg);

			// Capçaleres
			List<String> columnHeaders = new ArrayList<String>();
			columnHeaders.add("Nom");
			columnHeaders.add("1er cognom");
			columnHeaders.add("2on cognom");

			// The headers for first name and the two surnames must be set before crearXLS below.
			this.setColumnHeaders(columnHeaders);

			// No sort or paging values are set, so the row set and its order are whatever the
			// service returns for this filter.
			persones = informesService.getPersonesFisiquesXLS(filtre);
		}

		crearXLS(persones, request, response);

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
