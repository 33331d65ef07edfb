/*
 * Builds the read-only view page for one report. It reads paging and map parameters from the
 * request and loads the report through the injected service. The report's photo count and sector
 * text, an edit flag and a locale-specific layer-control JSON string go into one map, which is
 * exposed to the view "Informes/visualitzarInforme" under the model key "dades". The service must
 * be set through its setter before the first request is handled.
 */
package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Informe;

import cat.creaf.mseguretat_www.SeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.support.RequestContextUtils;

public class VisualitzarInformeController extends AbstractController {
    
    // Atributs d'spring
    private IInformesService informesService;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        
        // Raw map read by key in the view. Most values are strings, but "informe" holds the loaded
        // object and "numFotos" a boxed int.
        HashMap hm = new HashMap();
        hm.put("mapadesplegat", request.getParameter("mapadesplegat"));
        // This is the server's own host name, not the client's address, and it is null when the
        // lookup fails.
        hm.put("ip", getIP());
        
        // Obtenim el hashmap amb les dades
        String idInforme=request.getParameter("idinforme");
        hm.put("idfigura",request.getParameter("idfigura"));
        hm.put("numelements", request.getParameter("numelements"));
        // Only primerelement gets a default. Without the parameter it is "0", while numelements
        // and numtotalelements are stored as sent, possibly null.
        String primerElement="0";
        if (request.getParameter("primerelement")!=null) primerElement=request.getParameter("primerelement");
        hm.put("primerelement", primerElement);
        hm.put("numtotalelements", request.getParameter("numtotalelements"));
        
        // The photo count and sector string below read from this result, so the request relies on
        // idinforme resolving to a report.
        Informe informe=informesService.getInforme(idInforme);
        hm.put("informe",informe);
        
        
        // La màscara d'edició només està activa quan hi ha un usuari logginat
        if (SeguretatServei.getHiHaUsuariLogginat()) hm.put("editable", "true");
        else hm.put("editable", "false");
        // Fotos
        hm.put("numFotos", informe.getImatges().size());
        // Sectors
        String sectors=informesService.getSectorsString(informe);
        hm.put("sectors", sectors);
        // Capes de control
        GeneradorJSONControlCapesInfReq g=new GeneradorJSONControlCapesInfReq();
        // The locale resolved by Spring for this request selects the language of the layer-control
        // JSON.
        Locale loc=RequestContextUtils.getLocale(request);
        hm.put("jsonData", g.getJSONCapesInformes(loc));
        
        
        return new ModelAndView("Informes/visualitzarInforme","dades",hm);
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }

    /**
     * Resolves the local host and returns its canonical name. Any exception is printed to standard
     * error and null is returned.
     */
    public String getIP() {
        String ip=null;
        try {
            InetAddress i=InetAddress.getLocalHost();
            ip=i.getCanonicalHostName();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }
}
