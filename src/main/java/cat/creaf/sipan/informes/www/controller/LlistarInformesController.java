/*
 * Builds the model for the report-listing page and returns it with the view
 * Informes/llistarInformes. It reads the logged-in user from the security service and decides
 * whether that user may edit. It gathers reference lists from the reports service and adds paging
 * values from the request. It also adds a CQL permission string for the user and a JSON layer
 * description for the request locale.
 */
package cat.creaf.sipan.informes.www.controller;

import GLimAdmObjOO.Municipi;

import MInfReq.Informes.Obj.Sector;
import MInfReq.Informes.Obj.TematicaComuInforme;
import MInfReq.Informes.Obj.TematicaParticularInforme;
import MInfReq.Informes.Obj.TipusAcord;
import MInfReq.Informes.Obj.TipusInforme;

import MSIPANBasicObj.TipusOrganisme;

import MSIPANGeneral.Tecnic;

import MSeguretatObj.Usuari;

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

public class LlistarInformesController extends AbstractController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;
    
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap hm = new HashMap();
        Usuari usuari = seguretatServei.getUsuariLogginat();
        boolean editable = false;
        // Editing is allowed when any of the user's authority strings contains one of the three
        // role names; contains is a substring match, so a longer authority name that includes one
        // of them also counts.
        for(int i =0; i<usuari.getAuthorities().size();i++)
            editable = editable || 
                    usuari.getAuthorities().get(i).getAuthority().contains("ROLE_INFORMES_ADMINISTRATIU") ||
                    usuari.getAuthorities().get(i).getAuthority().contains("ROLE_INFORMES_RESPONSABLE_PARC") ||
                    usuari.getAuthorities().get(i).getAuthority().contains("ROLE_INFORMES_RESPONSABLE_AREA");
        hm.put("editable", editable);
        List<TipusAcord> tipusAcords = informesService.getTipusAcords();
        // Report types, technicians, particular themes, municipalities and sectors are created
        // empty and stay empty here, so the page receives these keys with no entries.
        List<Tecnic> tecnicsPerOrg = new ArrayList<Tecnic>();
        List<TipusInforme> tipusPerOrg = new ArrayList<TipusInforme>();
        List<TematicaComuInforme> tipusComuns = informesService.getTematiquesComunesInformes();
        List<TematicaParticularInforme> tipusParticulars = new ArrayList<TematicaParticularInforme>();
        List<Municipi> municipisParc = new ArrayList<Municipi>();
        List<Sector> sectorsParc = new ArrayList<Sector>();
        List<TipusOrganisme> tipusOrganisme = informesService.getOrganismes();
        
        hm.put("organitzacions", informesService.getOrganitzacions());
        hm.put("annos", informesService.getAnys());
        hm.put("tipusInformes", tipusPerOrg);
        hm.put("tecnics", tecnicsPerOrg);
        hm.put("ip",getIP());
        hm.put("tipusAcords",tipusAcords);
        hm.put("tipuscomuns", tipusComuns);
        hm.put("tipusparticulars", tipusParticulars);
        hm.put("municipisparc", municipisParc);
        hm.put("sectorsparc", sectorsParc);
        hm.put("tipusorganisme", tipusOrganisme);
        // primerelement defaults to "0" when absent, while numtotalelements is passed through
        // unchanged and is null when absent.
        String primerElement="0";
        if(request.getParameter("primerelement")!=null)
            primerElement = request.getParameter("primerelement");
        hm.put("primerelement", primerElement);
        hm.put("numtotalelements", request.getParameter("numtotalelements"));
        // The CQL string is computed by the service from the user object and reaches the view as
        // cqlpermisos.
        String cqlPermisos = informesService.getCQLInformesUsuari(usuari);
        hm.put("cqlpermisos",cqlPermisos);
        GeneradorJSONControlCapesInfReq g = new GeneradorJSONControlCapesInfReq();
        // The locale Spring resolved for this request selects the language of the layer JSON.
        Locale loc =  RequestContextUtils.getLocale(request);
        hm.put("jsonData", g.getJSONCapesInformes(loc));
        return new ModelAndView("Informes/llistarInformes",hm);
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
     * Returns the canonical host name of the machine running the server, not the client's address;
     * if the lookup throws, the stack trace is printed and null is returned, which the model then
     * carries under ip.
     */
    public String getIP() {
        String ip = null;
        try {
            InetAddress i = InetAddress.getLocalHost();
            ip = i.getCanonicalHostName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }
    
}
