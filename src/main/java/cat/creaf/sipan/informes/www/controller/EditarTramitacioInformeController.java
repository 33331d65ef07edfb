/*
 * Handles the processing-steps section of a report's edit page. The report named by `idinforme` is
 * loaded and the logged-in user's edit permission is checked before anything else. With `accio=1`
 * the posted parameters are saved through `desarTramitacio`, and the response redirects back here
 * or to an accepted local `novaurl`. Otherwise the model gets the allowed step types, filtered for
 * the report and sorted by name, and the report's own steps, both as JSON array strings built by
 * the private converters, along with the server host name.
 */
package cat.creaf.sipan.informes.www.controller;

import Dates.AritmeticaDates;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.PasTramitacioInformes;
import MInfReq.Informes.Obj.TipusPasTramitacioInforme;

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
 * Controlador per a l'edició de la informació relativa a la tramitació de l'informe
 * 
 */
public class EditarTramitacioInformeController
	extends AbstractController
	{

	private IInformesService informesService;
	private ISeguretatServei seguretatServei;

	/**
	 * Only used to record a failed save before rethrowing it.
	 */
	private static final Logger logger = Logger.getLogger(EditarTramitacioInformeController.class);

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
		// Sits before the action branch, so display and save both require edit permission on the
		// loaded report.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);

		String urlSortida = "Informes/editarTramitacio";

		String accio = request.getParameter("accio");
		if ("1".equals(accio)) // Desar
			{
			// The request-to-map converter returns a raw map, so the cast to a typed map is
			// unchecked.
			@SuppressWarnings("unchecked")
			HashMap<String, String> parametres = TransformadorDades.convertirHttpServletRequestToHashMap(request);

			// On failure the error is logged and the same exception is rethrown, so the handler
			// ends without producing a redirect.
			try
				{
				informesService.desarTramitacio(informe, parametres);

				}
			catch (Exception e)
				{
				logger.error("ERROR_EDICIO_TRAMITACIO", e);
				throw e;
				}

			// `idinforme` is already in the model from the request, so the redirect keeps the
			// report id; this also stores it as `idtoponim`.
			hm.put("idtoponim", informe.getIdString());
			urlSortida = "redirect:/informes/edicio/editartramitacio.htm";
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

			// Step types are filtered by the report type and organisation, where the report has
			// them, and year, and sorted by name.
			Filtre filtre = new Filtre();
			// Missing report type or organisation become empty strings. The keys `idTipusInforme`,
			// `orgf` and `annof` are the names the step-type query reads.
			filtre.getParametres().put("idTipusInforme", informe.getTipusInforme() == null ? "" : informe.getTipusInforme().getIdString());
			filtre.getParametres().put("orgf", informe.getOrganitzacio() == null ? "" : informe.getOrganitzacio().getIdString());
			filtre.getParametres().put("annof", informe.getAnno());
			filtre.setOrdenacio("nom");
			hm.put("tipuspassosjson",
				convertirTipusPassosJSON(informesService.getTipusPassosTramitacionsInformes(filtre)));
			hm.put("dadestramitacionsjson", convertirTramitacionsJSON(informe.getPassosTramitacio()));

			String ex = request.getParameter("exception");

			// The incoming `resultat` is copied in both branches; only a non-empty `exception`
			// adds the extra entry.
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
	 * Writes one object per step of the report. Step-type fields, including `ordrepas` as text,
	 * are empty when the step has no type. Dates are formatted month first, then day, then
	 * four-digit year.
	 */
	private String convertirTramitacionsJSON(List<PasTramitacioInformes> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			PasTramitacioInformes pas = elements.get(i);
			JSONObject objecte = new JSONObject();

			objecte.put("id", pas.getIdString());

			String tipusPas = "";
			String idTipusPas = "";
			String ordre = "";
			if (pas.getPas() != null)
			{
				ordre = pas.getPas().getOrdre() + "";
				tipusPas = pas.getPas().getNom();
				idTipusPas = pas.getPas().getIdString();
			}
			objecte.put("idpastramitacio", idTipusPas);
			objecte.put("pastramitacio", tipusPas);
			objecte.put("ordrepas", ordre);

			// A missing formalisation date is written as an empty string.
			String dataS = "";
			if (pas.getDataFormalitzacio() != null)
			{
				dataS = AritmeticaDates.transformar(pas.getDataFormalitzacio(), "MM/dd/yyyy");
			}
			objecte.put("dataformalitzacio", dataS);

			dataS = "";
			if (pas.getDataCaducitat() != null)
			{
				dataS = AritmeticaDates.transformar(pas.getDataCaducitat(), "MM/dd/yyyy");
			}
			else
			{
				// A missing expiry date becomes null instead. With org.json, putting a null value
				// removes the key, so such steps have no `datacaducitat` at all, unlike
				// `dataformalitzacio`.
				dataS = null;
			}
			objecte.put("datacaducitat", dataS);

			// Null observations are sent as an empty string, so the key is always present.
			objecte.put("observacions", (pas.getObservacions() != null) ? pas.getObservacions() : "");

			array.put(objecte);
		}
		return array.toString();
	}

	/**
	 * `label` uses the type name while `value` uses `toString()`, so the two can differ. `ordre`
	 * is the type's order turned into text.
	 */
	private String convertirTipusPassosJSON(List<TipusPasTramitacioInforme> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			TipusPasTramitacioInforme tipus = elements.get(i);
			JSONObject objecte = new JSONObject();

			objecte.put("id", tipus.getIdString());
			objecte.put("label", tipus.getNom());
			objecte.put("ordre", tipus.getOrdre() + "");
			objecte.put("value", tipus.toString());

			array.put(objecte);
		}
		return array.toString();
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
	 * Gives the server's canonical host name for the view, or null after printing the stack trace
	 * when the local lookup fails.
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
