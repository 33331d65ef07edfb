/*
 * Serves the forestal section of a report: it loads the report and its InformeForestalAMNGIR,
 * using a blank one from the service under id "-1" when none is attached, then checks the
 * logged-in user's edit permissions. When "accio" is "1", the forestal object is attached to the
 * report and the report plus the request parameters go to desarForestalAMNGIR, followed by a
 * redirect to the page or to a local "novaurl". Otherwise the model receives the road sections
 * (vials) as JSON, the estates (finques) of the report's organisation, the result or exception
 * flags and the host name. Further helpers turn harvest rows, estates and conditioning types into
 * JSON for the page. Two parsers rebuild the report's request (solicitud) and grant (atorgament)
 * lists from grid JSON.
 */
package cat.creaf.sipan.informes.www.controller;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Aprofitament;
import MInfReq.Informes.Obj.Atorgament;
import MInfReq.Informes.Obj.Finca;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.InformeForestalAMNGIR;
import MInfReq.Informes.Obj.Solicitud;
import MInfReq.Informes.Obj.TipusAcondicionament;
import MInfReq.Informes.Obj.Vial;

import MSeguretatObj.Usuari;

import MTaxons.Model.Taxon;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controlador que controla la pàgia editarInformeForestalAMNGIR. Aquest controlador pren la informació proveïda de la
 * base de dades (basandose en els paràmetres rebuts en la petició) i la reallotja a
 * una nova ModelAndView pel tractament desitjat.
 *
 */
public class EditarInformeForestalAMNGIRController  extends AbstractController {

  private IInformesService informesService;
  private ISeguretatServei seguretatServei;

  @Override
  protected ModelAndView handleRequestInternal(HttpServletRequest request,
		  HttpServletResponse response) throws Exception {

  	HashMap hm=new HashMap();

  	// El identificador del informe
  	String idInforme = request.getParameter("idinforme");
  	hm.put("idinforme", idInforme);

  	// Cercam l'informe amb aquest identificador
  	Informe informe = informesService.getInforme(idInforme);
  	InformeForestalAMNGIR informeForestal = informe.getInformeForestalAMNGIR();
  	if (informeForestal==null) {
  		// The "-1" object stands in for a forestal record not stored yet, so the view always has
  		// an object to read even for a new section.
  		informeForestal = informesService.getInformeForestalAMNGIR("-1");
  	}
  	hm.put("informe", informe);
  	hm.put("infForestal", informeForestal);

  	// L'usuari que ha entrat
  	Usuari usuari = seguretatServei.getUsuariLogginat();

  	// Comprovam permisos per mostrar l'informe
  	informesService.comprovarPermisosEdicioInforme(informe, usuari);

  	String urlSortida = "Informes/editarInformeForestalAMNGIR";

  	// Pot ser una inserció de dades o una visualització
  	String accio = request.getParameter("accio");

  	// Una inserció de dades: Els paràmetres vénen en l'url de la petició
  	if ("1".equals(accio)) {
  		
  		// The forestal object is attached before saving, so the service also receives it when it
  		// was created just above from "-1".
  		informe.setInformeForestalAMNGIR(informeForestal);
  		informesService.desarForestalAMNGIR(informe, Utilitats.TransformadorDades.convertirHttpServletRequestToHashMap(request));
  		hm.put("idinforme", informe.getIdString());

  		// Redirecció per mostrar la pàgina inicial actualitzada
  		urlSortida = "redirect:/informes/edicio/editarinformeforestalamngir.htm";
  		String novaUrl = request.getParameter("novaurl");
  		if (novaUrl!=null && !"".equals(novaUrl) && esUrlLocal(novaUrl)) {
  			urlSortida = "redirect:" + novaUrl;
  		}
  		hm.put("resultat", "0");

  	} else {

  		// Always true here; the view receives it as the flag that decides whether fields can be
  		// edited.
  		boolean editable = true;
  		hm.put("editable", editable);
  		hm.put("dadesvialsjson", convertirVialsJSON(informeForestal.getLlistaVials()));

  		// Les finques de l'organització de l'informe
  		Filtre f = new Filtre();
  		// The filter expects a list of organisation ids; "-1" is used when the report has no
  		// organisation, so the filter still receives one id.
  		List orgs = new ArrayList<String>();
  		orgs.add(informe.getOrganitzacio()==null?"-1":informe.getOrganitzacio().getIdString());
  		f.getParametres().put("idorganitzacionsambpermis_v", orgs);
  		// Estates are ordered by name in descending order.
  		f.setOrdenacio("nom");f.setDireccio("desc");
  		hm.put("finques", informesService.getFinques(f));
  		
  		String ex=request.getParameter("exception");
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
  	for (int i=0;i<url.length();i++) {
  		char c = url.charAt(i);
  		if (c <= 0x20 || c == '\\' || c == 0x7f) {
  			return false;
  		}
  	}
  	if (url.startsWith("//")) {
  		return false;
  	}
  	int dosPunts = url.indexOf(':');
  	if (dosPunts < 0) {
  		return true;
  	}
  	int fi = url.length();
  	for (char separador : new char[] {'/', '?', '#'}) {
  		int pos = url.indexOf(separador);
  		if (pos >= 0 && pos < fi) {
  			fi = pos;
  		}
  	}
  	return dosPunts > fi;
  }

  /**
   * Unlike the harvest converter, the lengths and mean width are put as their native values, not
   * as strings, so the page receives JSON numbers.
   */
  private String convertirVialsJSON(List<Vial> elements) {
  	org.json.JSONArray array = new org.json.JSONArray();
  	for (int i=0;i<elements.size();i++) {
  		Vial vial = elements.get(i);
  		org.json.JSONObject objecte = new org.json.JSONObject();
  		objecte.put("id", vial.getIdString());
  		objecte.put("longitudsolicitadametres", vial.getLongitudTramSolicitat());
  		objecte.put("longitudatorgadametres", vial.getLongitudTramAtorgat());
  		objecte.put("ampladamitjanametres", vial.getAmpladaMitjana());
  		array.put(objecte);
  	}
  	return array.toString();
  }
  
  /**
   * Converteix les dades rebudes formulari a taules de dades
   * @param json
   * @param informe
   */
  	public void converirDadesSolicitudsJSON(String json, Informe informe) {
  		
  		// The list belongs to the report's forestal object and is emptied first, so it ends up
  		// holding only the rows in this JSON; a null or blank input leaves it empty.
  		List<Solicitud> dades = informe.getInfForestal().getLlistaSolicituds();
  		dades.clear();
  		if (json==null || json.trim().length()==0) {
  			// No hi ha res a pujar a la base de dades
  			return;
  		}
  		try {
  			
  			JSONObject jsonObject = new JSONObject(json);
  			
  			// Expected shape:
  			// {"_records":[{"_oData":{"id","idespecie","operador","classediam","volum","numeropeus"}}]},
  			// the same keys convertirAprofitamentJSON writes.
  			JSONArray array = jsonObject.getJSONArray("_records");
  			for (int i=0; i<array.length(); i++) {
  				
  				jsonObject = array.getJSONObject(i).getJSONObject("_oData");
  				
  				// getString throws if a key is missing; the outer catch then stops the loop,
  				// leaving only the rows parsed up to that point.
  				String id = jsonObject.getString("id");
  				String idEspecie = jsonObject.getString("idespecie");
  				String operador = jsonObject.getString("operador");
  				String classeDiam = jsonObject.getString("classediam");
  				String volum = jsonObject.getString("volum");
  				String numeroPeus = jsonObject.getString("numeropeus");

  				// An existing row is reused by its id, so edited rows keep their identity; an
  				// unknown id creates a new row instead.
  				Solicitud dada = informesService.getSolicitud(id);
  				if (dada==null) {
  					dada = informesService.createSolicitud();
  				}
  				Taxon especie = informesService.getTaxon(idEspecie);
  				dada.setTaxon(especie);			
  				dada.setOperador(operador);
  				
  				try {
  					// Each unparsable number becomes 0, for example classediam "abc" gives 0 while
  					// volum "12.5" still parses to 12.5.
  					dada.setClasseDiametrica(Integer.parseInt(classeDiam));
  				} catch (NumberFormatException ex) {
  					dada.setClasseDiametrica(0);
  				}

  				try {
  					dada.setVolum(Double.parseDouble(volum));
  				} catch (NumberFormatException ex) {
  					dada.setVolum(0);
  				}

  				try {
  					dada.setNumeroPeus(Integer.parseInt(numeroPeus));
  				} catch (NumberFormatException ex) {
  					dada.setNumeroPeus(0);					
  				}

  				// Sets the back-reference so every rebuilt row points at the same forestal object
  				// whose list it joins.
  				dada.setInformeForestal(informe.getInfForestal());

  				dades.add(dada);  

  			}
  		} catch (Exception ex) {
  			// Errors are only logged at SEVERE level; the method returns normally with whatever
  			// the list holds by then.
  			Logger.getLogger(EditarInformeForestalAMNGIRController.class.getName()).log(Level.SEVERE, null, ex);
  		}
  	}

  /**
   * Converteix les dades rebudes formulari a taules de dades
   * @param json
   * @param informe
   */
  	public void converirDadesAtorgamentJSON(String json, Informe informe) {
  		
  		// Same format, reuse-by-id and zero fallbacks as the request parser, applied to the grant
  		// list of the same forestal object.
  		List<Atorgament> dades = informe.getInfForestal().getLlistaAtorgaments();
  		dades.clear();
  		if (json==null || json.trim().length()==0) {
  			// No hi ha res a pujar a la base de dades
  			return;
  		}
  		try {
  			
  			JSONObject jsonObject = new JSONObject(json);
  			
  			JSONArray array = jsonObject.getJSONArray("_records");
  			for (int i=0; i<array.length(); i++) {
  				
  				jsonObject = array.getJSONObject(i).getJSONObject("_oData");
  				
  				String id = jsonObject.getString("id");
  				String idEspecie = jsonObject.getString("idespecie");
  				String operador = jsonObject.getString("operador");
  				String classeDiam = jsonObject.getString("classediam");
  				String volum = jsonObject.getString("volum");
  				String numeroPeus = jsonObject.getString("numeropeus");

  				Atorgament dada = informesService.getAtorgament(id);
  				if (dada==null) {
  					dada = informesService.createAtorgament();
  				}
  				Taxon especie = informesService.getTaxon(idEspecie);
  				dada.setTaxon(especie);
  				dada.setOperador(operador);
  				
  				try {
  					dada.setClasseDiametrica(Integer.parseInt(classeDiam));
  				} catch (NumberFormatException ex) {
  					dada.setClasseDiametrica(0);
  				}

  				try {
  					dada.setVolum(Double.parseDouble(volum));
  				} catch (NumberFormatException ex) {
  					dada.setVolum(0.);
  				}

  				try {
  					dada.setNumeroPeus(Integer.parseInt(numeroPeus));
  				} catch (NumberFormatException ex) {
  					dada.setNumeroPeus(0);						
  				}

  				dada.setInformeForestal(informe.getInfForestal());

  				dades.add(dada);  

  			}
  		} catch (Exception ex) {
  			Logger.getLogger(EditarInformeForestalAMNGIRController.class.getName()).log(Level.SEVERE, null, ex);
  		}
  	}


  /**
   * Serialises harvest rows with every number as a string, so a volume of 12.5 becomes "12.5",
   * which the parsers can read back with Double.parseDouble.
   */
  private String convertirAprofitamentJSON(List<? extends Aprofitament> elements) {
  	org.json.JSONArray array = new org.json.JSONArray();
  	for (int i=0;i<elements.size();i++) {
  		Aprofitament aprofitament = elements.get(i);
  		org.json.JSONObject objecte = new org.json.JSONObject();
  		objecte.put("id", aprofitament.getIdString());
  		objecte.put("idespecie", aprofitament.getTaxon()!=null?aprofitament.getTaxon().getIdString():"");
  		// The species label is the genus and name joined by a space; rows without a taxon get
  		// empty strings for both idespecie and especie.
  		objecte.put("especie", aprofitament.getTaxon()!=null?aprofitament.getTaxon().getGenere()+ " " + aprofitament.getTaxon().getNom():"");
  		objecte.put("operador", aprofitament.getOperador());
  		objecte.put("classediam", aprofitament.getClasseDiametrica()+"");
  		objecte.put("volum", aprofitament.getVolum()+"");
  		objecte.put("numeropeus", aprofitament.getNumeroPeus()+"");
  		array.put(objecte);
  	}
  	return array.toString();
  }

  /**
   * Each estate gets its toString under label, finca and value, plus its id.
   */
  private String convertirFinquesJSON(List<Finca> elements) {
  	org.json.JSONArray array = new org.json.JSONArray();
  	for (int i=0;i<elements.size();i++) {
  		Finca finca = elements.get(i);
  		org.json.JSONObject objecte = new org.json.JSONObject();
  		objecte.put("id", finca.getIdString());
  		objecte.put("label", finca.toString());
  		objecte.put("finca", finca.toString());
  		objecte.put("value", finca.toString());
  		array.put(objecte);
  	}
  	return array.toString();
  }

  /**
   * Same {id, label, value} layout as the estate list, without the finca key.
   */
  private String convertirTipusAcondicionamentsJSON(List<TipusAcondicionament> elements) {
  	org.json.JSONArray array = new org.json.JSONArray();
  	for (int i=0;i<elements.size();i++) {
  		TipusAcondicionament tipus = elements.get(i);
  		org.json.JSONObject objecte = new org.json.JSONObject();
  		objecte.put("id", tipus.getIdString());
  		objecte.put("label", tipus.toString());
  		objecte.put("value", tipus.toString());
  		array.put(objecte);
  	}
  	return array.toString();
  }
  
  
  /**
   * Functió que retorna el nom canònic de la màquina local
   */
  private String getIP() {
    // Returns the canonical host name of the server for the audit field, or null when the local
    // host lookup throws.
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

	/**
	 * Dependency setter; both services must be injected before handleRequestInternal runs.
	 */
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
