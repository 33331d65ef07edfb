/*
 * Serves one page of natural persons as JSON, restricted to organisations where the logged-in user
 * holds the person viewing authority. It collects those organisation ids into the Filtre and adds
 * paging, sorting, a name fragment and an IdOrg parameter. It then asks the informes service for
 * the count and the page using the same filter. The setters forward both services into the
 * TransformadorJSONPersonaFisicaTesaure so the transformer has them when crearJSON runs, so both
 * must be set before any request.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MSIPANBasicObj.Persona;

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

public class LlistarPersonesFisiquesTJSONController extends LlistarJSONController
{

	private IInformesService informesService;

	private ISeguretatServei seguretatServei;

	public LlistarPersonesFisiquesTJSONController()
	{
		super(new TransformadorJSONPersonaFisicaTesaure());

	}

	@SuppressWarnings("unchecked")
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

		// One organisation id per returned permission; an empty result leaves teAlgunPermis false
		// and skips every service call.
		permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_PERSONAFISICA_VISUALITZACIO"));

		for (int i = 0; i < permisos.size(); i++)
		{
			organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
			teAlgunPermis = true;
		}

		// The key is filled even when the list is empty.
		filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);

		String startIndex = request.getParameter("startIndex");

		// The wildcard type accepts a list of any Persona subtype from the service; the empty
		// default is what goes out, with count 0, when the user has no permission.
		List<? extends Persona> persones = new ArrayList<Persona>();
		int count = 0;

		if (teAlgunPermis)
		{

			// Stays -1 when startIndex or results is missing or not a number, since the parse
			// exception is swallowed. For example, startIndex=40&results=20 asks for 20 rows
			// starting at record 40.
			int startIndexInt = -1;

			try
			{
				startIndexInt = Integer.parseInt(startIndex);
			}
			catch (Exception ex)
			{
			}

			String numResults = request.getParameter("results");
			int numResultsInt = -1;
			try
			{
				numResultsInt = Integer.parseInt(numResults);
			}
			catch (Exception ex)
			{
			}

			String sort = request.getParameter("sort");
			final String dir = request.getParameter("dir");
			final String partNom = request.getParameter("partNom");
			// IdOrg is stored as a plain string next to the permitted id list; it and partNom are
			// stored even when null.
			final String IdOrg = request.getParameter("IdOrg");

			if (sort == null)
			{
				sort = "nom";
			}

			filtre.setOrdenacio(sort);
			filtre.setDireccio(dir);
			filtre.setPrimerRegistre(startIndexInt);
			filtre.setNumeroResultats(numResultsInt);
			filtre.getParametres().put("partNom", partNom);
			filtre.getParametres().put("IdOrg", IdOrg);

			// Count first, then the page, both from one filter, so the total reflects the same
			// restrictions as the rows.
			count = informesService.getPersonesFisiquesCount(filtre);

			persones = informesService.getPersonesFisiques(filtre);
		}

		crearJSON(persones, count, request, response);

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
		// The cast below relies on the transformer given in the constructor being a
		// TransformadorJSONPersonaFisicaTesaure; it makes the controller and the transformer share
		// one informes service.
		this.informesService = informesService;
		((TransformadorJSONPersonaFisicaTesaure) getTransformador()).setInformesService(informesService);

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
		// Same forwarding for the security service, so both objects use one instance.
		this.seguretatServei = seguretatServei;
		((TransformadorJSONPersonaFisicaTesaure) getTransformador()).setSeguretatServei(seguretatServei);

	}

}
