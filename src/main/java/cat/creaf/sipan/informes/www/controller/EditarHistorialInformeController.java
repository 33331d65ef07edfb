package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Informe;

import MSeguretatObj.Usuari;

import Utilitats.TransformadorDades;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * @category edicio
 */
public class EditarHistorialInformeController extends AbstractController {

	private IInformesService informesService;
	
	private ISeguretatServei seguretatServei;

	private static final Logger logger = Logger.getLogger(EditarHistorialInformeController.class);
	
	/**
	 * Gestiona la petició.
	 * @param request L'objecete de petició.
	 * @param response L'objecte de resposta.
	 * @return {@link ModelAndView} L'objecte amb la vista i el model a retornar al navegador.
	 * @throws Exception Si es produeixen errors.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,HttpServletResponse response) throws Exception {
		HashMap hm=new HashMap();
		String id = request.getParameter("idinforme");
		hm.put("idinforme", id);
		Informe informe = informesService.getInforme(id);
		hm.put("informe", informe);

		Usuari usuari = seguretatServei.getUsuariLogginat();
		// The edit permission is checked on the loaded report before any change; a refusal throws
		// and stops the request.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);

		String urlSortida = "Informes/editarHistorial";
		String accio = request.getParameter("accio");
		if ((accio != null) && ("1".equals(accio))) {
			// All request parameters are passed to the service as strings; the service picks the
			// ones it needs for the history.
			HashMap<String,String> parametres = TransformadorDades.convertirHttpServletRequestToHashMap(request);
			try {
				informesService.desarHistorial(informe, parametres);
			}
			catch (Exception e) {
				logger.error("ERROR_EDICIO_HISTORIAL", e);
				throw e;
			}
			hm.put("idtoponim", informe.getIdString());
			// By default, saving redirects back to the history editor; a non-empty local novaurl
			// replaces this.
			urlSortida = "redirect:/informes/edicio/editarhistorial.htm";
			String novaUrl = request.getParameter("novaurl");
			if ((novaUrl != null) && (!"".equals(novaUrl)) && esUrlLocal(novaUrl)) {
				urlSortida = "redirect:" + novaUrl;
			}
			Locale loc = RequestContextUtils.getLocale(request);
			ResourceBundle.getBundle("Literals.MSIPAN",loc);
			hm.put("resultat","0");
			
		}
		else{
			boolean editable = true;
			hm.put("editable", editable);
			// Related reports are serialised for the page; a report with no related reports gives
			// "[]".
			hm.put("informesrelacionatsjson",convertirInformesJSON(informe.getInformesRelacionats()));
			String ex = request.getParameter("exception");
			if ((ex != null) && (!"".equals(ex))){
				hm.put("exception", ex);
				hm.put("resultat", request.getParameter("resultat"));
			}
			else{
				hm.put("resultat", request.getParameter("resultat"));
			}
				hm.put("ip",getIP());
				
		}


		return new ModelAndView(urlSortida, hm);
	}
	
	private String convertirInformesJSON(List<Informe> elements){
		JSONArray array = new JSONArray();
		for (int i=0;i<elements.size();i++) {
			Informe informe = elements.get(i);
			JSONObject objecte = new JSONObject();
			objecte.put("id", informe.getIdString());
			objecte.put("expedient", informe.getTitol());
			objecte.put("label", informe.toString());
			objecte.put("nom", informe.getTitol());
			objecte.put ("value",informe.toString());
			array.put(objecte);
		}
		return array.toString();
	}

	/**
	 * Recupera el nom canònic de la màquina servidora.
	 * @return {String} El nom de la màquina, o null si no es pot obtenir.
	 */
	private String getIP() {
		String ip = null;
		try {
			InetAddress i = InetAddress.getLocalHost();
			ip = i.getCanonicalHostName() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ip;

	}

	/**
	 * Indica si una adreça de redirecció és un camí dins de l'aplicació.
	 * @param url L'adreça a comprovar.
	 * @return true si l'adreça no porta esquema ni servidor.
	 */
	private static boolean esUrlLocal(String url) {
		String u = url.trim();
		for (int i = 0; i < u.length(); i++) {
			if (Character.isISOControl(u.charAt(i))) return false;
		}
		if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\")) return false;
		int dosPunts = u.indexOf(':');
		if (dosPunts < 0) return true;
		for (int i = 0; i < dosPunts; i++) {
			char c = u.charAt(i);
			if (c == '/' || c == '?' || c == '#') return true;
		}
		return false;
	}

	/**
	 * @return the informesService
	 */
	public IInformesService getInformesService() {
		return informesService;
	}

	/**
	 * @param informesService the informesService to set
	 */
	public void setInformesService(IInformesService informesService) {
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
