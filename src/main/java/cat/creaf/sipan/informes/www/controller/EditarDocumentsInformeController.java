package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Informe;

import MMediaObj.Document;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * @category edicio
 *
 * Controlador per a l'edició de les dades de documents d'un informe.
 */
public class EditarDocumentsInformeController extends SimpleFormController {

	private IInformesService informesService;
	
	private ISeguretatServei seguretatServei;

	private static final Logger logger = Logger.getLogger(EditarDocumentsInformeController.class);
	
	/**
	 * Constructor per defecte. 
	 */
	public EditarDocumentsInformeController() {
		super();
		setCommandClass(Informe.class);
        setCommandName("informe");
        setFormView("Informes/editarDocumentsInforme");        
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
	 * Recupera i inicialitza l'objecte de formulari.
	 * @param request L'objecte de petició.
	 * @return {@link Object} L'objecte del formulari inicialitzat. En aquest cas un {@link Informe}.
	 * @throws Exception Si es produeixen errors.
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		String id = request.getParameter("idinforme");
		return informesService.getInforme(id);
	}
	
	/**
	 * Retorna les dades de referència d'un formulari.
	 * @param request L'objecte de petició.
	 * @param command L'objecte el qual es vol passar les dades de referència.
	 * @param errors Els errors de validació del formulari.
	 * @return {@link Map} Conjunt d'atributs amb les dades de referència.
	 * @throws Exception Si es produeixen errors.
	 */
	@SuppressWarnings("unchecked")	
	@Override
	protected Map referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception {
		Map hm=new HashMap();
		hm.put("ip",getIP());
		String ex = request.getParameter("exception");
		if (ex != null && !"".equals(ex)) {
			hm.put("exception", ex);
			hm.put("resultat", request.getParameter("resultat"));
		}
		else {
			hm.put("resultat", request.getParameter("resultat"));
		}
		return hm;
	}
	
	
	/**
	 * Retorna el nom canònic de l'equip servidor.
	 * @return {@link String} El nom de l'equip, o null si no es pot obtenir.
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
		// Addresses starting with "//", "\" or "/\" are treated by browsers as host-relative and
		// would leave the application, so they are rejected.
		if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\")) return false;
		// A colon counts as a scheme only if no '/', '?' or '#' appears before it;
		// "/llista?h=10:30" stays local, "mailto:x" does not.
		int dosPunts = u.indexOf(':');
		if (dosPunts < 0) return true;
		for (int i = 0; i < dosPunts; i++) {
			char c = u.charAt(i);
			if (c == '/' || c == '?' || c == '#') return true;
		}
		return false;
	}
	
	
	/**
	 * Realitza la petició. Permet editar les dades de documents d'un informe.
	 * @param request L'objecte de petició.
	 * @param response L'objecte de resposta.
	 * @param command L'objecte de comanda resultat del formulari.
	 * @param errors L'objecte a emplenar per a la validació del formulari.
	 * @return {@link ModelAndView} La vista a mostrar i el model a passar-li a la mateixa.
	 * @throws Exception Si es produeixen errors.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,	HttpServletResponse response, Object command, BindException errors)	throws Exception {
		Map hm=new HashMap();
		
		
		hm.put("id",request.getParameter("id"));
		hm.put("idinforme",request.getParameter("idinforme"));
		hm.put("ip",getIP());
		// The paging start defaults to "0" when primerelement is absent; numelements is passed on
		// as received, possibly null.
		String primerElement = "0";
		if (request.getParameter("primerelement") != null) {
			primerElement = request.getParameter("primerelement");
		}
		hm.put("primerelement",primerElement);
		hm.put("numelements",request.getParameter("numelements"));

		Informe informe = (Informe)command;
		
		Usuari usuari = seguretatServei.getUsuariLogginat();
		// Permission is checked before any file is read or saved; a refusal throws and skips the
		// whole upload.
		informesService.comprovarPermisosEdicioInforme(informe, usuari);
		
		HashMap<String,Object> parametres = new HashMap<String,Object>();		
		// Each of the three file fields is added only when it holds a non-empty upload, so the
		// service receives between zero and three documents.
		Document doc = this.convertirFitxer(request,"file1");
		if (doc != null) parametres.put("file1", doc);
		
		doc = this.convertirFitxer(request,"file2");
		if (doc != null) parametres.put("file2", doc);
		
		doc = this.convertirFitxer(request,"file3");
		if (doc != null) parametres.put("file3", doc);
		
		String novaUrl = request.getParameter("novaurl");			
	
		// comprovem que els paràmetres estiguin ben informats (no nuls i no buits)
		if ((novaUrl == null) || ("".equals(novaUrl.trim())) || !esUrlLocal(novaUrl)) {
			novaUrl = "/informes/edicio/editardocumentsinforme.htm";
		}
		
		try {
			// Unlike the other edit controllers, a save failure is not rethrown: it is logged,
			// resultat becomes "-1", and the user is sent back to the edit page with the localised
			// "errorDesarDocuments" message.
			informesService.desarDocuments(informe, parametres);
			ResourceBundle.getBundle("Literals.MSIPAN");			
			hm.put("resultat","0");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logger.error("ERROR_EDICIO_DOCUMENT", ex);
			hm.put("resultat","-1");
			ResourceBundle bundle = ResourceBundle.getBundle("Literals.MSIPAN");
			hm.put("exception", bundle.getString("errorDesarDocuments"));
			novaUrl = "/informes/edicio/editardocumentsinforme.htm";
		}
		// With a redirect view, the model values are sent as query parameters, which is how
		// referenceData later reads "resultat" and "exception".
		return new ModelAndView("redirect:"+novaUrl, hm);
	}
	
	
	/**
	 * Converteix un fitxer amb Spring + MultiPart en un Document.
	 * @param request L'objecte de petició.
	 * @param nomInput El nom del camp del formulari.
	 * @return {Document} El document.
	 * @throws IOException Si es produeixen errors.
	 */
	private Document convertirFitxer(HttpServletRequest request,String nomInput) throws IOException {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;
		MultipartFile filea = multipartRequest.getFile(nomInput);
		Document document = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// Empty uploads give null, which tells the caller the field was left blank.
		if (filea.getSize() > 0) { // només afegim documents amb mida superior a 0
			inputStream = filea.getInputStream();
			String nomOriginal = filea.getOriginalFilename();
			outputStream = new ByteArrayOutputStream();
			int readBytes = 0;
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
	


}
