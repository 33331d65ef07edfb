/*
 * Handles the forestry section of a report's edit page. It loads the report named by the
 * `idinforme` parameter, checks that the logged-in user may edit it, and then either saves the
 * posted data or builds the form model. Reports whose organisation id is `AMNGIR` are first
 * redirected, with every request parameter, to a separate form. With `accio=1` the posted
 * parameters go to the service and the answer is a redirect back here or to a local `novaurl`;
 * otherwise the private converters turn the forestry data and catalogue lists into JSON strings
 * for the view. Both services are injected through the setters and must be set before the first
 * request.
 */
package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.AcondicionamentPista;
import MInfReq.Informes.Obj.Aprofitament;
import MInfReq.Informes.Obj.Finca;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.InformeForestal;
import MInfReq.Informes.Obj.TipusAcondicionament;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Controlador per a l'edició de la informació forestal associada a un informe
 * 
 */
public class EditarInformeForestalController
	extends AbstractController
	{

	/**
	 * Report service used for loading, catalogues and saving; it stays null until
	 * `setInformesService` is called, and every request dereferences it.
	 */
	private IInformesService informesService;
	private ISeguretatServei seguretatServei;

	/**
	 * Declared but not called in this class; the sibling controllers log save failures through
	 * their own loggers.
	 */
	private static final Logger logger = Logger.getLogger(EditarInformeForestalController.class);

	@Override
	protected ModelAndView handleRequestInternal(
		HttpServletRequest request,
		HttpServletResponse response) throws Exception
		{

		// Model handed to the view. On a `redirect:` view name, Spring appends the simple values
		// in the model to the target URL as query parameters, so `idinforme` reaches the next
		// request.
		HashMap hm = new HashMap();

		String idInforme = request.getParameter("idinforme");
		hm.put("idinforme", idInforme);

		Informe informe = null;
		informe = informesService.getInforme(idInforme);

		Usuari usuari = seguretatServei.getUsuariLogginat();
		// Runs before the AMNGIR check and before the action branch, so redirecting, showing and
		// saving all pass the same permission check on the freshly loaded report.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);

		// Els informes de l'organització AMNGIR s'editen amb un formulari propi
		if (informe.getOrganitzacio() != null && "AMNGIR".equals(informe.getOrganitzacio().getIdString()))
			{
			// Every incoming parameter is copied into the model, so the AMNGIR form receives the
			// same `idinforme`, `accio` and other values this request carried.
			Enumeration<String> noms = request.getParameterNames();
			while (noms.hasMoreElements())
				{
				String nom = noms.nextElement();
				hm.put(nom, request.getParameter(nom));
				}
			return new ModelAndView("redirect:/informes/edicio/editarinformeforestalamngir.htm", hm);
			}

		InformeForestal informeForestal = informe.getInfForestal();

		// The rest of the method reads lists from this object, so a report without forestry data
		// gets one from the service here rather than leaving it null.
		if (informeForestal == null)
			{
			informeForestal = informesService.getInformeForestal("-1");
			}
		hm.put("infForestal", informeForestal);

		String urlSortida = "Informes/editarInformeForestal";

		String accio = request.getParameter("accio");
		if ("1".equals(accio)) // Desar
			{
			// On save the object is attached to the report and the posted data handed to the service.
			informe.setInfForestal(informeForestal);
			// The service receives the whole request as a map of parameters and reads the forestry
			// fields from it; the view is not rebuilt on this path.
			informesService.desarForestal(informe, Utilitats.TransformadorDades.convertirHttpServletRequestToHashMap(request));

			hm.put("idinforme", informe.getIdString());
			urlSortida = "redirect:/informes/edicio/editarinformeforestal.htm";
			String novaUrl = request.getParameter("novaurl");
			// `novaurl` only replaces the default target when it is non-empty and passes
			// `esUrlLocal`; any other value leaves the redirect on this same page.
			if ((novaUrl != null) && (!"".equals(novaUrl)) && esUrlLocal(novaUrl))
			{
				urlSortida = "redirect:" + novaUrl;
			}

			RequestContextUtils.getLocale(request);
			// `resultat` is `0` after a save and is passed along in the redirect; the display
			// branch echoes whatever `resultat` the request carries.
			hm.put("resultat", "0");
		}
		else
		{
			// The form is always marked editable here; read-only display is not handled by this
			// controller.
			boolean editable = true;
			hm.put("editable", editable);

			// Each catalogue and each of the report's lists becomes a JSON array string. An empty
			// list gives `[]`, and a null list makes the converter fail.
			hm.put("tipusacondicionamentsjson", convertirTipusAcondicionamentsJSON(informesService
				.getTipusAcondicionaments()));
			hm.put("dadesacondicionamentsjson",
				convertirAcondicionamentsJSON(informeForestal.getLlistaAcondicionaments()));
			hm.put("finquesaoferirjson", convertirFinquesJSON(informesService.getFinques()));
			hm.put("dadesfinquesjson", convertirFinquesJSON(informeForestal.getLlistaFinques()));
			hm.put("dadessolicitudsjson", convertirAprofitamentJSON(informeForestal.getLlistaSolicituds()));
			hm.put("dadesatorgamentjson", convertirAprofitamentJSON(informeForestal.getLlistaAtorgaments()));

			String ex = request.getParameter("exception");

			// Both branches copy `resultat` the same way; only a non-empty `exception` parameter
			// adds the extra `exception` entry.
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
	 * Builds one JSON object per road conditioning. When the type is missing, the type name and id
	 * are written as empty strings, so the keys are always present.
	 */
	private String convertirAcondicionamentsJSON(List<AcondicionamentPista> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			AcondicionamentPista acondicionament = elements.get(i);
			JSONObject objecte = new JSONObject();

			objecte.put("id", acondicionament.getIdString());

			String tipus = "";
			String idTipus = "";
			if (acondicionament.getTipusAcondicionament() != null)
			{
				tipus = acondicionament.getTipusAcondicionament().getNom();
				idTipus = acondicionament.getTipusAcondicionament().getIdString();
			}
			objecte.put("idtipusacondicionament", idTipus);
			objecte.put("tipusacondicionament", tipus);

			objecte.put("longitudtramsolicitat", acondicionament.getLongitudTramSolicitat());

			objecte.put("longitudtramatorgat", acondicionament.getLongitudTramAtorgat());

			array.put(objecte);
		}
		return array.toString();
	}

	/**
	 * Works for both requested and granted uses through the `Aprofitament` supertype. The species
	 * text joins genus and name with a space, for example `Pinus` and `nigra` give `Pinus nigra`;
	 * without a taxon, both species fields are empty.
	 */
	private String convertirAprofitamentJSON(List<? extends Aprofitament> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			Aprofitament aprofitament = elements.get(i);
			JSONObject objecte = new JSONObject();

			objecte.put("id", aprofitament.getIdString());
			objecte.put("idespecie", (aprofitament.getTaxon() != null) ? aprofitament.getTaxon().getIdString() : "");
			objecte.put("especie", (aprofitament.getTaxon() != null) ? aprofitament.getTaxon().getGenere() + " "
				+ aprofitament.getTaxon().getNom() : "");

			objecte.put("operador", aprofitament.getOperador());
			// Concatenating with an empty string stores these numbers as JSON strings, not JSON
			// numbers.
			objecte.put("classediam", aprofitament.getClasseDiametrica() + "");
			objecte.put("volum", aprofitament.getVolum() + "");
			objecte.put("numeropeus", aprofitament.getNumeroPeus() + "");

			array.put(objecte);
		}
		return array.toString();
	}

	/**
	 * `label`, `finca` and `value` all hold the same `toString()` text of the estate; only `id`
	 * differs.
	 */
	private String convertirFinquesJSON(List<Finca> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			Finca finca = elements.get(i);
			JSONObject objecte = new JSONObject();

			objecte.put("id", finca.getIdString());
			objecte.put("label", finca.toString());
			objecte
				.put("finca", finca.toString());
			objecte
				.put("value", finca.toString());

			array.put(objecte);
		}
		return array.toString();
	}

	/**
	 * Like the estate list, each type gets its `toString()` text under both `label` and `value`.
	 */
	private String convertirTipusAcondicionamentsJSON(List<TipusAcondicionament> elements)
	{
		JSONArray array = new JSONArray();
		for (int i = 0; i < elements.size(); i++)
		{
			TipusAcondicionament tipus = elements.get(i);
			JSONObject objecte = new JSONObject();

			objecte.put("id", tipus.getIdString());
			objecte.put("label", tipus.toString());
			objecte
				.put("value", tipus.toString());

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
	 * Returns the local machine's canonical host name, which is its textual address when no name
	 * can be resolved. If the lookup throws, the stack trace is printed and the method returns
	 * null.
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
