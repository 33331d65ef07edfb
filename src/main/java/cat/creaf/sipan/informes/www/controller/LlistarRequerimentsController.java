/*
 * Prepares the model for the requirements listing page: organisations, years, empty lists of
 * report types and technicians, the server host name, and a layer-control JSON built for the
 * request locale.
 */
package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.TipusInforme;

import MSIPANGeneral.Tecnic;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.support.RequestContextUtils;

public class LlistarRequerimentsController extends AbstractController {
	private IInformesService informesService;
    private ISeguretatServei seguretatServei;
    
	protected ModelAndView handleRequestInternal(HttpServletRequest request,HttpServletResponse response) throws Exception {
		HashMap hm;
		
		hm = new HashMap();
		
		// The logged-in user is looked up, but nothing from it goes into the model.
		seguretatServei.getUsuariLogginat();
		
		// Both lists start empty and are placed in the model as they are, so the page begins with
		// no report types or technicians.
		List<Tecnic> tecnicsPerOrg = new ArrayList();
		List<TipusInforme> tipusPerOrg = new ArrayList();
		
		hm.put("organitzacions",informesService.getOrganitzacions());
		hm.put("annos",informesService.getAnys());
		hm.put("tipusInformes",tipusPerOrg);
		hm.put("tecnics",tecnicsPerOrg);
		hm.put("ip",getIP());
		
		//JSON del control de capes
		GeneradorJSONControlCapesInfReq g = new GeneradorJSONControlCapesInfReq();
		
		Locale loc;
		// The locale comes from the request, so the layer-control JSON is generated for the user's
		// language.
		loc = RequestContextUtils.getLocale(request);
		
		hm.put("jsonData",g.getJSONCapesRequeriments(loc));
		
		// The model map is rendered by the "Informes/llistarRequeriments" view.
		return new ModelAndView("Informes/llistarRequeriments",hm);
	}

	public IInformesService getInformesService() {
		return informesService;
	}

	public void setInformesService(IInformesService informesService) {
		this.informesService = informesService;
	}

	public ISeguretatServei getSeguretatServei() {
		return seguretatServei;
	}

	public void setSeguretatServei(ISeguretatServei seguretatServei) {
		this.seguretatServei = seguretatServei;
	}
	/**
	 * Returns the canonical host name of the machine running the server, not the client's address.
	 * If the lookup throws, the stack trace is printed and null ends up in the model under "ip".
	 */
	public String getIP(){
		String ip = null;
		try
		{
			InetAddress i;
			i = InetAddress.getLocalHost();
			ip = i.getCanonicalHostName();
		}
		catch(Exception e)
		{
			e.printStackTrace();                                    
		}
		return ip;
	}
}
