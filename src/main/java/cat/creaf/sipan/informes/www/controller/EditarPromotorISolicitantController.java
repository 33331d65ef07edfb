/*
 * Handles the promoter and applicant section of a report's edit page. It loads the report from
 * `idinforme` and checks the logged-in user's edit permission. It then either saves the posted
 * parameters or fills the model for the form. After a save the response is a redirect to this
 * page, or to `novaurl` when `esUrlLocal` accepts it. On display the view gets the organism
 * catalogue, the report's organisation id and any `resultat`/`exception` passed back from a
 * previous request.
 */
package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Informe;

import MSeguretatObj.Usuari;

import Utilitats.TransformadorDades;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controlador per a l'edició del promotor i del sol·licitant d'un informe
 * 
 */
public class EditarPromotorISolicitantController
	extends AbstractController
	{

	private IInformesService informesService;
	private ISeguretatServei seguretatServei;

	/**
	 * Used only to record a failed save before the exception is rethrown.
	 */
	private static final Logger logger = Logger.getLogger(EditarPromotorISolicitantController.class);

	@Override
	protected ModelAndView handleRequestInternal(
		HttpServletRequest request,
		HttpServletResponse response) throws Exception
		{

		HashMap hm = new HashMap();

		String id = request.getParameter("idinforme");
		hm.put("idinforme", id);

		Informe informe = informesService.getInforme(id);
		hm.put("informe", informe);

		Usuari usuari = seguretatServei.getUsuariLogginat();
		// Runs before the action is examined, so both display and save require edit permission on
		// the loaded report.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);

		String urlSortida = "Informes/editarPromotorISolicitant";

		String accio = request.getParameter("accio");
		if ("1".equals(accio)) // Desar
			{
			// The unchecked cast is suppressed because the converter returns a raw map built from
			// the request parameters.
			@SuppressWarnings("unchecked")
			HashMap<String, String> parametres = TransformadorDades.convertirHttpServletRequestToHashMap(request);

			// A failure is logged and rethrown, so it propagates out of the handler; no redirect
			// or `resultat` is produced in that case.
			try
				{
				informesService.desarPromotorSolicitant(informe, parametres);
				}
			catch (Exception e)
				{
				logger.error("ERROR_EDICIO_PROM_SOL", e);
				throw e;
				}

			// The model already holds `idinforme` from the start of the method, so the redirect
			// still carries the report id; this adds the same id under a second key.
			hm.put("idtoponim", informe.getIdString());
			urlSortida = "redirect:/informes/editarpromotorisolicitant.htm";
			String novaUrl = request.getParameter("novaurl");
			if ((novaUrl != null) && (!"".equals(novaUrl)) && esUrlLocal(novaUrl))
			{
				urlSortida = "redirect:" + novaUrl;
			}
			hm.put("resultat", "0");
		}
		else
		{
			boolean editable = true;
			hm.put("editable", editable);

			// The promoter and applicant lists come from the same `getOrganismes` call, made
			// twice.
			hm.put("tipusPromotors", informesService.getOrganismes());
			hm.put("tipusSolicitants", informesService.getOrganismes());

			// An empty string is passed when the report has no organisation, so the view never
			// receives null here.
			String idOrganitzacio = "";
			if (informe.getOrganitzacio() != null)
				{
				idOrganitzacio = informe.getOrganitzacio().getIdString();
				}

			hm.put("idOrganitzacio", idOrganitzacio);

			String ex = request.getParameter("exception");

			// `resultat` is copied in both branches; only a non-empty `exception` adds the extra
			// entry.
			if ((ex != null) && (!"".equals(ex)))
			{
				hm.put("exception", ex);
				hm.put("resultat", request.getParameter("resultat"));
			}
			else
			{
				hm.put("resultat", request.getParameter("resultat"));
			}
			hm.put("ip", getIP());
		}

		return new ModelAndView(urlSortida, hm);
		}

	private static boolean esUrlLocal(String url)
		{
		for (int k = 0; k < url.length(); k++)
			{
			if (url.charAt(k) < 0x20 || url.charAt(k) == '\\')
				{
				return false;
				}
			}
		String u = url.trim();
		if (u.startsWith("//"))
			{
			return false;
			}
		int dosPunts = u.indexOf(':');
		if (dosPunts < 0)
			{
			return true;
			}
		for (int k = 0; k < dosPunts; k++)
			{
			char c = u.charAt(k);
			if (c == '/' || c == '?' || c == '#')
				{
				return true;
				}
			}
		return false;
		}

	/**
	 * Returns the canonical host name of this server, or null after printing the stack trace if
	 * the lookup fails.
	 */
	private String getIP()
		{
		String ip = null;
		try
			{
			InetAddress i = InetAddress.getLocalHost();
			ip = i.getCanonicalHostName();
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		return ip;
		}

	public IInformesService getInformesService()
		{
		return informesService;
		}

	public void setInformesService(IInformesService service)
		{
		informesService = service;
		}

	public ISeguretatServei getSeguretatServei()
		{
		return seguretatServei;
		}

	public void setSeguretatServei(ISeguretatServei seguretatServei)
		{
		this.seguretatServei = seguretatServei;
		}

	}
