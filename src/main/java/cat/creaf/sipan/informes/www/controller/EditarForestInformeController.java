package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Forest;
import MInfReq.Informes.Obj.Informe;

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
 * @category edicio
 */
public class EditarForestInformeController extends AbstractController {

	private IInformesService informesService;
	
	private ISeguretatServei seguretatServei;

	private static final Logger logger = Logger.getLogger(EditarForestInformeController.class);
	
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
		// The permission check comes before the save, so a refused user causes an exception and
		// nothing is stored.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);

		String urlSortida = "Informes/editarForest";
		String accio = request.getParameter("accio");
		if ((accio != null) && ("1".equals(accio))) {
			// Every request parameter is passed to the service as a string map; the service
			// decides which of them it stores.
			HashMap<String,String> parametres = TransformadorDades.convertirHttpServletRequestToHashMap(request);
			try {
				informesService.desarUbicacio(informe, parametres);
			}
			catch (Exception e) {
				logger.error("ERROR_EDICIO_UBICACIO", e);
				throw e;
			}
			hm.put("idtoponim", informe.getIdString());
			// The default after saving is the location edit page; a local novaurl overrides it.
			urlSortida = "redirect:/informes/edicio/editarubicacio.htm";
			String novaUrl = request.getParameter("novaurl");
			if ((novaUrl != null) && (!"".equals(novaUrl)) && esUrlLocal(novaUrl)) {
				urlSortida = "redirect:" + novaUrl;
			}
			hm.put("resultat","0");
			
		}
		else{
			boolean editable = true;
			hm.put("editable", editable);
			// The JSON lists hold the forests already selected and the full set to offer; both use
			// the forest's toString as label and value.
			hm.put("forestsseleccionatsjson",convertirForestsJSON(informe.getForests()));
			hm.put("forestsoferir",convertirForestsJSON(informesService.getForests()));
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
	
	private String convertirForestsJSON(List<Forest> elements){
		JSONArray array = new JSONArray();
		for (int i=0;i<elements.size();i++) {
			Forest forest = elements.get(i);
			JSONObject objecte = new JSONObject();
			objecte.put("id", forest.getIdString());
			objecte.put("label", forest.toString());
			objecte.put ("value",forest.toString());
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
