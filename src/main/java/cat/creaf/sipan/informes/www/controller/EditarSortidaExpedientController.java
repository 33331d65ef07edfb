/*
 * Handles the section of a report's edit page about the file's outcome: agreements, the issuing
 * body and the entry and expiry dates. After loading the report from `idinforme` and checking the
 * logged-in user's edit permission, `accio=1` passes the posted parameters to `desarSortida` and
 * redirects back here or to an accepted local `novaurl`. Any other action fills the model with the
 * issuer types filtered for the report, the agreement types and the report's agreements as JSON
 * strings, and the two dates as text. `esUrlLocal` decides whether `novaurl` may replace the
 * default redirect, and `getIP` adds the server host name to the display model.
 */
package cat.creaf.sipan.informes.www.controller;

import Dates.AritmeticaDates;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Acord;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.TipusAcord;

import MSeguretatObj.Usuari;

import Utilitats.TransformadorDades;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controlador per a l'edició de la informació relativa a la sortida de l'expedient
 * 
 */
public class EditarSortidaExpedientController
	extends AbstractController
	{

	private IInformesService informesService;
	private ISeguretatServei seguretatServei;

	/**
	 * Used only to log a failed save before the exception is rethrown.
	 */
	private static final Logger logger = Logger.getLogger(EditarSortidaExpedientController.class);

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
		// Runs before any branch, so viewing and saving both need edit permission for the loaded
		// report.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);

		String urlSortida = "Informes/editarSortidaExpedient";

		String accio = request.getParameter("accio");
		if ("1".equals(accio)) // Desar
			{
			// The converter returns a raw map built from the request parameters, hence the
			// suppressed unchecked cast.
			@SuppressWarnings("unchecked")
			HashMap<String, String> parametres = TransformadorDades.convertirHttpServletRequestToHashMap(request);

			// A failed save is logged and rethrown, so the exception leaves the handler and none
			// of the redirect setup below runs.
			try
				{
				informesService.desarSortida(informe, parametres);
				}
			catch (Exception e)
				{
				logger.error("ERROR_EDICIO_SORTIDA", e);
				throw e;
				}

			// The redirect carries the report id through `idinforme`, set at the start; this adds
			// it again under `idtoponim`.
			hm.put("idtoponim", informe.getIdString());
			urlSortida = "redirect:/informes/edicio/editarsortidaexpedient.htm";
			String novaUrl = request.getParameter("novaurl");
			// Without a non-empty `novaurl` accepted by `esUrlLocal`, the redirect returns to this
			// page.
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

			// Emitter types are filtered by the report's organisation, if it has one, and year.
			Filtre filtre = new Filtre();
			// A missing organisation is sent as an empty string, not null. These key names are
			// what the issuer-type query reads.
			filtre.getParametres().put("idOrganitzacio", informe.getOrganitzacio() == null ? "" : informe.getOrganitzacio().getIdString());
			filtre.getParametres().put("anno", informe.getAnno());

			hm.put("tipusEmisors", informesService.getTipusEmisorsInformes(filtre));

			// Both JSON strings use the `idtipusacord` and `tipusacord` keys, so a type entry
			// carries the same fields as an agreement row.
			hm.put("tipusacordsoferir", convertirTipusAcordsJSON(informesService.getTipusAcords()));
			hm.put("acordsjson", convertirAcordsJSON(informe.getAcords()));

			// Missing dates become empty strings, so the view always gets a string for both dates.
			hm.put("dataEntrada", (informe.getDataEntradaInforme() == null) ? "" : AritmeticaDates
				.transformar(informe.getDataEntradaInforme()));
			hm.put("dataCaducitat", (informe.getDataCaducitatInforme() == null) ? "" : AritmeticaDates
				.transformar(informe.getDataCaducitatInforme()));

			String ex = request.getParameter("exception");

			// `resultat` is copied either way; only a non-empty `exception` adds the extra entry.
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

	/**
	 * Each agreement type gets `id`, `label` and `value`, plus its id and name repeated under the
	 * agreement-row keys.
	 */
	private String convertirTipusAcordsJSON(List<TipusAcord> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			TipusAcord tipus = elements.get(i);
			JSONObject objecte = new JSONObject();

			objecte.put("id", tipus.getIdString());
			objecte.put("label", tipus.getNom());
			objecte.put("value", tipus.getNom());

			objecte.put("idtipusacord", tipus.getIdString());
			objecte.put("tipusacord", tipus.getNom());

			array.put(objecte);
		}
		return array.toString();
	}

	/**
	 * Builds one object per agreement. A missing type gives empty `tipusacord` and `idtipusacord`
	 * values, and `grauseguiment` is written as text by concatenation.
	 */
	private String convertirAcordsJSON(List<Acord> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			Acord acord = elements.get(i);
			JSONObject objecte = new JSONObject();

			String tipusAcord = "";
			String idTipusAcord = "";
			if (acord.getTipusAcord() != null)
			{
				tipusAcord = acord.getTipusAcord().getNom();
				idTipusAcord = acord.getTipusAcord().getIdString();
			}

			objecte.put("id", acord.getIdString());
			objecte.put("grauseguiment", acord.getGrauSeguiment() + "");
			objecte.put("concepte", acord.getConcepte());
			objecte.put("observacions", acord.getObservacions());
			objecte.put("tipusacord", tipusAcord);
			objecte.put("idtipusacord", idTipusAcord);

			array.put(objecte);
		}
		return array.toString();
	}

	/**
	 * Accepts `novaurl` only when it has no scheme. It rejects any control character or backslash
	 * and a trimmed value starting with `//`. A value with no colon is accepted; otherwise it is
	 * accepted only if a `/`, `?` or `#` precedes the first colon. For example, `javascript:x`
	 * fails and `/a#b:c` passes.
	 */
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
	 * Canonical host name of the local machine, or null after the stack trace is printed if the
	 * lookup throws.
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
