/*
 * Builds the model for the report map page. The handler loads one report by the "id" request
 * parameter, copies its fields into a map, and hands the map to the "Informes/mapaInformes" view.
 * Free-text fields go through escapaCaractersEspecials so they can sit inside JavaScript strings.
 * getCadenaMunicipis joins the municipalities, and getLimitComu reduces every point, line and
 * polygon to one bounding-box string. informesService must be injected through its setter before
 * the first request.
 */
package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.AmbitInforme;
import MInfReq.Informes.Obj.Informe;

import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.LiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;
import cat.creaf.sipan.informes.service.IInformesService;

import com.vividsolutions.jts.geom.Envelope;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.util.JavaScriptUtils;

public class MapaInformesController extends AbstractController {
    
    private IInformesService informesService; 
    
    public MapaInformesController() {
    	super();
    }
    
    
    protected ModelAndView handleRequestInternal(HttpServletRequest request, 
            HttpServletResponse response) throws Exception {

        HashMap hm = new HashMap();
        String id = request.getParameter("id");
        // The report and its organisation are read without null checks, so the id must resolve to
        // a report that has an organisation.
        Informe inf = informesService.getInforme(id);
        hm.put("id",inf.getIdString());
        hm.put("titol",escapaCaractersEspecials(inf.getTitol()));
        
        hm.put("org",escapaCaractersEspecials(inf.getOrganitzacio().getNom()));
        hm.put("codiorg",inf.getOrganitzacio().getIdString());
        hm.put("codi",inf.getCodiInforme());
        hm.put("munis",escapaCaractersEspecials(this.getCadenaMunicipis(inf.getAmbitsInforme())));
       
        // Promoter and external applicant are optional; when absent, the view gets an empty string
        // instead of null.
        hm.put("prom",inf.getPromotor()!=null ? escapaCaractersEspecials(inf.getPromotor().toString()) : "");
        hm.put("sext",inf.getSolicitantExtern()!=null ? escapaCaractersEspecials(inf.getSolicitantExtern().toString()) : "");
        hm.put("lloc",escapaCaractersEspecials(inf.getLocalitzacio()));
        hm.put("ip", getIP() ); 
        // This is null when the report has no shapes, so the view must cope with a missing box.
        hm.put("envol", getLimitComu(inf));
        
        return new ModelAndView("Informes/mapaInformes", hm);
    }

    /**
     * The envelope is created only when the first shape is found, so a report with all three lists
     * absent or empty yields null rather than an empty box. Each shape's envelope is merged in,
     * giving the smallest box that covers every shape.
     */
    private String getLimitComu(Informe inf) {
        Envelope ret=null;
        GeometriaWrapper geometria = inf.getGeometria();
        if (geometria!=null){
            if(geometria.getPuntsEditablesWrapper()!=null && geometria.getPuntsEditablesWrapper().getPunts()!=null){
                for(int i=0;i<geometria.getPuntsEditablesWrapper().getPunts().size();i++){
                   if (ret == null) ret = new Envelope();                
                   ret.expandToInclude(geometria.getPuntsEditablesWrapper().getPunts().get(i).getPuntJts().getEnvelopeInternal());
                }
            }
            if(geometria.getLiniesEditablesWrapper()!=null && geometria.getLiniesEditablesWrapper().getLinies()!=null){
                for(int i=0;i<geometria.getLiniesEditablesWrapper().getLinies().size();i++){
                    if (ret == null) ret = new Envelope();              
                    ret.expandToInclude(geometria.getLiniesEditablesWrapper().getLinies().get(i).getLiniaJts().getEnvelopeInternal());
                } //for
            }
            if(geometria.getPoligonsEditablesWrapper()!=null && geometria.getPoligonsEditablesWrapper().getPoligons()!=null){
                for(int i=0;i<geometria.getPoligonsEditablesWrapper().getPoligons().size();i++){
                    if (ret == null) ret = new Envelope();              
                    ret.expandToInclude(geometria.getPoligonsEditablesWrapper().getPoligons().get(i).getPoligonJts().getEnvelopeInternal());
                } //for
            }
        }
        if (ret==null){
            return null;
        }
        return netejaCadenaEnvolupant(ret.toString());
    }

    /**
     * JTS prints an envelope as "Env[1.0 : 3.0, 2.0 : 4.0]". Dropping the prefix, the bracket and
     * the spaces leaves "1.0:3.0,2.0:4.0", and the colons then become commas, giving
     * "1.0,3.0,2.0,4.0": min x, max x, min y, max y.
     */
    private String netejaCadenaEnvolupant(String cadenaBruta) {
       cadenaBruta=cadenaBruta.replace("Env[", "");
       cadenaBruta=cadenaBruta.replace("]", "");
       cadenaBruta=cadenaBruta.replace(" ", "");
       cadenaBruta=cadenaBruta.replace(":", ",");
       return cadenaBruta;
    }

    /**
     * Collects each scope's municipality in order and strips the list's brackets, so
     * municipalities A and B give "A, B"; an empty list gives the empty string.
     */
    private String getCadenaMunicipis(List ambitsInforme) {
        String munis="";
        ArrayList temp=new ArrayList();
        if (!ambitsInforme.isEmpty()){
            for(int i=0;i<ambitsInforme.size();i++){
                AmbitInforme ai=(AmbitInforme)ambitsInforme.get(i);
                temp.add(ai.getMunicipi());
            }
            munis=temp.toString().replace("[","");
            munis=munis.replace("]","");
        }
        return munis;
    }

    private String escapaCaractersEspecials(String entrada){
        if (entrada!=null){
            entrada=JavaScriptUtils.javaScriptEscape(entrada);
            entrada=entrada.replace("<", "\\u003C");
            entrada=entrada.replace(">", "\\u003E");
        }
        return entrada;
    }
    
    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }
    
    
    /**
     * Returns the server machine's canonical host name, not the client's address. A lookup error
     * is printed and leaves the result null.
     */
    public String getIP() {
        InetAddress i;
        String ip=null;
            try {
                i = InetAddress.getLocalHost();
                ip = i.getCanonicalHostName();
            } catch (Exception e) {
                e.printStackTrace();
            }
             
            return ip; 
        
    }
}
