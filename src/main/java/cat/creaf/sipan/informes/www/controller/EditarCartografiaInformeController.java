package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Informe;

import MMediaObj.Document;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.MGeometriaWrapper.util.TransformadorCartografia;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * @category edicio
 */
public class EditarCartografiaInformeController extends AbstractController {



	private IInformesService informesService;
	
	private ISeguretatServei seguretatServei;

	private static final Logger logger = Logger.getLogger(EditarCartografiaInformeController.class);

	
	/**
	* Gestiona la petició.
	* @param request L'objecete de petició.
	* @param response L'objecte de resposta.
	* @return {@link ModelAndView} L'objecte amb la vista i el model a retornar al navegador.
	* @throws Exception Si es produeixen errors.
	*/
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,HttpServletResponse response) throws Exception {
		HashMap hm=new HashMap();
		
		String id = request.getParameter("idinforme");
		hm.put("idinforme", id);
		Informe informe = informesService.getInforme(id);
		hm.put("informe", informe);
		Usuari usuari = seguretatServei.getUsuariLogginat();
		// The permission check comes after the report is loaded and before any change is saved; if
		// it throws, the request stops and nothing is written.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);

		String urlSortida = "Informes/editarCartografiaInforme";
		String accio = request.getParameter("accio");
		GeneradorJSONControlCapesInfReq g = new GeneradorJSONControlCapesInfReq();
		Locale loc = RequestContextUtils.getLocale(request);
		hm.put("jsonData", g.getJSONCapesEditarCartoInformes(loc));
		// Only accio equal to "1" saves the geometry; any other value, or none, shows the edit
		// form.
		if ((accio != null) && ("1".equals(accio))) {	
			HashMap<String,Object> parametres = new HashMap<String,Object>();
			String wktGeom = request.getParameter("wkt");
				parametres.put("wkt", wktGeom);
				try {
					informesService.desarCartografia(informe, parametres);
				}
				catch (Exception e) {
					logger.error("ERROR_EDICIO_CARTOGRAFIA", e);
					throw e;
				}
				// The saved report's id is put in the model as "idtoponim", so a redirect carries
				// it in the query string.
				hm.put("idtoponim", informe.getIdString());

			String novaUrl = request.getParameter("novaurl");
			// The redirect to novaurl is honoured only for a non-empty local path; otherwise the
			// view stays "Informes/editarCartografiaInforme".
			if ((novaUrl != null) && (!"".equals(novaUrl)) && esUrlLocal(novaUrl)) {
				urlSortida = "redirect:" + novaUrl;
			}
			loc = RequestContextUtils.getLocale(request);
			ResourceBundle.getBundle("Literals.MSIPAN",loc);
			hm.put("resultat","0");
			
		}
		else{
			boolean editable = true;
			hm.put("editable", editable);
			// The WKT text is added only when the report has a geometry, so a report without
			// cartography opens with an empty map.
			if ((informe != null) && (informe.getGeometria() != null) ) {
				String wkt = TransformadorCartografia.convertir(informe.getGeometria());
				hm.put("wkt", wkt);
			}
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
	
	/**
	 * Converteix un fitxer amb Spring + MultiPart en un Document.
	 * @param request L'objecte de petició.
	 * @param nomInput El nom del camp del formulari.
	 * @return {Document} El document.
	 * @throws IOException Si es produeixen errors.
	 */
	private Document convertirFitxerDeFormulari(HttpServletRequest request,String nomInput) throws IOException {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;
		MultipartFile filea = multipartRequest.getFile(nomInput);
		Document document = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// Empty uploads give null instead of a Document, so the caller can tell a field that was
		// left blank.
		if (filea.getSize() > 0) { // només afegim documents amb mida superior a 0
			inputStream = filea.getInputStream();
			String nomOriginal = filea.getOriginalFilename();
			outputStream = new ByteArrayOutputStream();
			int readBytes = 0;
			// The upload is copied in 8192-byte blocks into memory; the whole file ends up in the
			// Document as one byte array.
			byte[] buffer = new byte[8192];
			while ((readBytes = inputStream.read(buffer, 0, 8192)) != -1) {
				outputStream.write(buffer, 0, readBytes);
			}
			outputStream.close();
			inputStream.close();
			//Creem el document
			document = new Document("-1");
			document.setFitxerEnBytes(((ByteArrayOutputStream)outputStream).toByteArray());
			document.setFitxer(nomOriginal);
			document.setTitol(nomOriginal);
		}
		return document;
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
		// Every character is checked for ISO control codes, because a tab or newline inside the
		// address could be dropped by the browser and turn a harmless-looking path into one that
		// names another server.
		String u = url.trim();
		for (int i = 0; i < u.length(); i++) {
			if (Character.isISOControl(u.charAt(i))) return false;
		}
		// An address beginning with "//", "\" or "/\" is read by browsers as host-relative, so
		// "//example.org" would leave the application even though it has no scheme.
		if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\")) return false;
		// A colon counts as a scheme separator only if nothing of a path, query or fragment comes
		// before it; "/pagina?x=a:b" is local, while "http:x" or "javascript:x" is not.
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
