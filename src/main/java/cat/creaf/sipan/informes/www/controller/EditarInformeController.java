/*
 * Serves the report edit page: it loads the report named by the "idinforme" parameter, asks the
 * service to check the logged-in user's edit permissions, and then either saves or prepares the
 * form. When "accio" is "1", the request parameters go as a map to the service's basic-data save,
 * and the response is a redirect to the edit page or to a local "novaurl". Otherwise the model is
 * filled with catalogue lists and defaults (year, organisation, technician) for the form view.
 * Both paths share one model map, so the keys put before the branch reach either view. Both
 * services are injected through the setters and must be set before a request arrives.
 */
package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.TematicaParticularInforme;
import MInfReq.Informes.Obj.TipusInforme;
import MInfReq.Informes.Obj.TipusViaEntrada;

import MSIPANBasicObj.PersonaJuridica;

import MSIPANGeneral.AreaOrganitzacio;
import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.Tecnic;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controlador que controla la pàgia editarInforme. Aquest controlador pren la informació proveïda de la
 * base de dades (basandose en els paràmetres rebuts en la petició) i la reallotja a
 * una nova ModelAndView pel tractament desitjat.
 *
 */
public class EditarInformeController  extends AbstractController {

  /**
   * Injected through setInformesService; every lookup, permission check and save in this
   * controller goes through it.
   */
  private IInformesService informesService;
  private ISeguretatServei seguretatServei;
  private static final Logger logger = Logger.getLogger(EditarInformeController.class);

  @Override
  protected ModelAndView handleRequestInternal(HttpServletRequest request,
		  HttpServletResponse response) throws Exception {

  	// Single model map for both branches; for a redirect view Spring appends simple values such as
  	// idinforme and resultat as query parameters, so the reloaded page receives them.
  	HashMap hm=new HashMap();

  	// El identificador del informe
  	String id = request.getParameter("idinforme");
  	hm.put("idinforme", id);

  	// Cercam l'informe amb aquest identificador
  	Informe informe = informesService.getInforme(id);
  	hm.put("informe", informe);

  	// L'usuari que ha entrat
  	Usuari usuari = seguretatServei.getUsuariLogginat();

  	// Comprovam permisos per mostrar l'informe
  	informesService.comprovarPermisosEdicioInforme(informe, usuari);

  	// A report with no organisation gets no idorganitzacio key at all, rather than a null value.
  	if (informe.getOrganitzacio()!=null) {
  		hm.put("idorganitzacio", informe.getOrganitzacio().getIdString());
  	}


  	String urlSortida = "Informes/editarInforme";

  	// Pot ser una inserció de dades o una visualització
  	String accio = request.getParameter("accio");

  	// Una inserció de dades: Els paràmetres vénen en l'url de la petició
  	if ("1".equals(accio)) {

  		// Crear un objecte que contengui la petició
  		HashMap<String, String> parametres = Utilitats.TransformadorDades.convertirHttpServletRequestToHashMap(request);
  		try {
  			// El servei s'encarrega de fer tots els desaments
  			informesService.desarDadesBasiques(informe, parametres);
  		} catch (Exception e) {
  			// The error is logged here and then rethrown, so the save failure still ends the
  			// request instead of redirecting as if it had succeeded.
  			logger.error("ERROR_EDICIO_DADES_BASIQUES", e);
  			throw e;
  		}

  		// Read again after the save, so the redirect carries the id the report holds at that point
  		// rather than only the raw request parameter.
  		hm.put("idinforme", informe.getIdString());

  		// Redirecció per mostrar la pàgina inicial actualitzada
  		urlSortida = "redirect:/informes/edicio/editarinforme.htm";

  		String novaUrl = request.getParameter("novaurl");
  		// The null and empty checks come first because esUrlLocal would fail on null and would
  		// accept "" (it has no colon), which would produce a bare "redirect:".
  		if (novaUrl!=null && !"".equals(novaUrl) && esUrlLocal(novaUrl)) {
  			urlSortida = "redirect:" + novaUrl;
  		}

  		hm.put("resultat", "0");

  	} else {
  		// El valor per defecte de l'any
  		Tecnic tecnicDefault=informe.getTecnic();
  		PersonaJuridica organitzacioDefault = informe.getOrganitzacio();
  		int anyDefault = informe.getAnno();
  		// A missing or negative year is normalised to 0 before it is used as a default and as the
  		// filter for management areas.
  		if (anyDefault<=0) {
  			anyDefault = 0;
  		}
  		// An id of "-1" marks a report not yet stored; its defaults come from the logged-in user
  		// (organisation and technician) and the current calendar year instead of the report.
  		if ("-1".equals(informe.getIdString())) {
  			anyDefault=java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
  			organitzacioDefault=usuari.getOrganitzacio();
  			tecnicDefault=informesService.getTecnic(usuari.getIdTecnic());
  		}


  		hm.put("tematiquesComunes",informesService.getTematiquesComunesInformes());
  		hm.put("tematiquesparticularsseleccionatsjson", convertirTematiquesParticularsJSON(informe.getTemesParticularsInforme()));


  		hm.put("tipusPromotors",informesService.getOrganismes());
  		hm.put("tipusSolicitants",informesService.getOrganismes());

  		hm.put("idOrganitzacio", organitzacioDefault==null?null:organitzacioDefault.getIdString());
  		hm.put("anydefault", anyDefault+"");
  		hm.put("organitzaciodefault", organitzacioDefault);
  		hm.put("tecnicdefault", tecnicDefault);

  		hm.put("tipusViesEntrada", informesService.getTipusViesEntrada());

  		// Organitzacions amb almenys un permís associat
  		hm.put("organitzacions",informesService.getOrganitzacionsAmbAlgunPermis(usuari));

  		// Llistes buides a principi
  		List<TipusInforme> tipusInformes = new ArrayList();
  		List<AreaOrganitzacio> areesOrganitzacions = new ArrayList();
  		List<Tecnic> tecnicsAOferir = new ArrayList();

  		// The report types, areas and technicians all depend on an organisation, so without one
  		// the three lists stay empty.
  		if (organitzacioDefault!=null) {

  			String idOrganitzacio=organitzacioDefault.getIdString();

  			tipusInformes=informesService.getTipusInformes(idOrganitzacio);
  			areesOrganitzacions = informesService.getAreesOrganitzacions(idOrganitzacio, anyDefault);
  			tecnicsAOferir = informesService.getTecnics(idOrganitzacio);

  			// Si el tècnic no és de la llista, l'hi afegim
  			if (!tecnicsAOferir.contains(tecnicDefault)) {
  				tecnicsAOferir.add(0, tecnicDefault);
  			}
  		}



  		hm.put("tipusInformes", tipusInformes);
  		hm.put("areesGestio", areesOrganitzacions);
  		hm.put("anys", informesService.getAnys());
  		hm.put("tecnics", tecnicsAOferir);

  		String ex=request.getParameter("exception");
  		// The resultat parameter is forwarded in both cases; exception is added only when it is
  		// non-empty.
  		if (ex!=null && !"".equals(ex)) {
  			hm.put("exception",ex);
  			hm.put("resultat", request.getParameter("resultat"));
  		} else {
  			hm.put("resultat", request.getParameter("resultat"));
  		}

  		// Camp d'auditoria que ha de ser el nom, no només l'ip
  		hm.put("ip", getIP());
  	}
  
  	// Creació del modelandview
  	return new ModelAndView(urlSortida, hm);
  }

  /**
   * Indica si l'url és un camí dins de la mateixa aplicació (sense esquema ni servidor)
   */
  private static boolean esUrlLocal(String url) {
  	// Any control character, space, backslash or DEL rejects the URL outright, for example "/a b"
  	// or "\\host".
  	for (int i=0;i<url.length();i++) {
  		char c = url.charAt(i);
  		if (c <= 0x20 || c == '\\' || c == 0x7f) {
  			return false;
  		}
  	}
  	// A leading "//" names another server, so it is rejected even though it contains no colon.
  	if (url.startsWith("//")) {
  		return false;
  	}
  	int dosPunts = url.indexOf(':');
  	// With no colon there can be no scheme, so a path such as "/informes/x.htm" is accepted.
  	if (dosPunts < 0) {
  		return true;
  	}
  	int fi = url.length();
  	// Finds where the first segment ends: the earliest of '/', '?' or '#', or the end of the
  	// string.
  	for (char separador : new char[] {'/', '?', '#'}) {
  		int pos = url.indexOf(separador);
  		if (pos >= 0 && pos < fi) {
  			fi = pos;
  		}
  	}
  	return dosPunts > fi;
  }

  /**
   * Builds the autocomplete JSON for the selected particular themes: one {id, label, value} object
   * per theme, with label and value both taken from toString; an empty list gives "[]".
   */
  private String convertirTematiquesParticularsJSON(List<TematicaParticularInforme> elements) {
  	org.json.JSONArray array = new org.json.JSONArray();
  	for (int i=0;i<elements.size();i++) {
  		TematicaParticularInforme tematica = elements.get(i);
  		org.json.JSONObject objecte = new org.json.JSONObject();
  		objecte.put("id", tematica.getIdString());
  		objecte.put("label", tematica.toString());
  		objecte.put("value", tematica.toString());
  		array.put(objecte);
  	}
  	return array.toString();
  }


  /**
   * Copies form fields onto the report, resolving each id parameter to its object through the
   * service and passing the date strings to Dates.AritmeticaDates.transformar.
   */
  private void desarDadesAObjectes(HttpServletRequest request, Informe informe) throws Exception {
  	String valor;
  	valor = request.getParameter("titol");
  	informe.setTitol(valor);
  	valor = request.getParameter("dataCaducitat");
  	informe.setDataCaducitatInforme(Dates.AritmeticaDates.transformar(valor));
  	valor = request.getParameter("numeroRegistreEntrada");
  	// Integer.parseInt also throws NumberFormatException for a null or absent parameter, so both
  	// missing and non-numeric values store null.
  	try {
  		informe.setNumeroRegistreEntrada(Integer.parseInt(valor));
  	} catch (NumberFormatException ex) {
  		informe.setNumeroRegistreEntradaInteger(null);
  	}
  	valor = request.getParameter("dataEntradaInforme");
  	informe.setDataEntradaInforme(Dates.AritmeticaDates.transformar(valor));
  	valor = request.getParameter("idviaEntrada");
  	TipusViaEntrada tipusViaEntrada = informesService.getTipusViaEntrada(valor);
  	informe.setViaEntrada(tipusViaEntrada);
  	valor = request.getParameter("idorganitzacio");
  	Organitzacio organitzacio = informesService.getOrganitzacio(valor);
  	informe.setOrganitzacio(organitzacio);
  	valor = request.getParameter("idtipusInforme");
  	TipusInforme tipusInforme = informesService.getTipusInforme(valor);
  	informe.setTipusInforme(tipusInforme);
  	valor = request.getParameter("numeroInforme");
  	try {
  		informe.setNumeroInforme(Integer.parseInt(valor));
  	} catch (NumberFormatException ex) {
  		informe.setNumeroInformeInteger(null);
  	}
  	valor = request.getParameter("idareaGestio");
  	AreaOrganitzacio areaGestio = informesService.getAreaOrganitzacio(valor);
  	informe.setAreaGestio(areaGestio);
  	valor = request.getParameter("idtecnic");
  	Tecnic tecnic = informesService.getTecnic(valor);
  	informe.setTecnic(tecnic);
  }

  /**
   * Functió que retorna el nom canònic de la màquina local
   */
  private String getIP() {
    // Returns the server's canonical host name for the audit field, or null if the local host
    // lookup throws.
    String ip = null;
    try {
      java.net.InetAddress i = java.net.InetAddress.getLocalHost();
      ip=i.getCanonicalHostName();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return ip;
  }

	public IInformesService getInformesService() {
		return informesService;
	}

	public void setInformesService(IInformesService service) {
		informesService = service;
	}

	public ISeguretatServei getSeguretatServei() {
		return seguretatServei;
	}

	public void setSeguretatServei(ISeguretatServei seguretatServei) {
		this.seguretatServei = seguretatServei;
	}
}
