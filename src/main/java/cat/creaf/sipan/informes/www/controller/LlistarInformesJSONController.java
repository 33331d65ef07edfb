/*
 * Returns a page of reports as JSON, limited to what the logged-in user may see. crearFiltre turns
 * the JSON filter in the request into Filtre parameters. handleRequestInternal then adds the
 * user's permission scope (a technician id, organization ids, area ids), counts the matches, sets
 * paging and sort, and fetches the page. Both services are also passed to the report transformer
 * created in the constructor, so the setters must run before any request is handled.
 */
package cat.creaf.sipan.informes.www.controller;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.PermisUsuariAreaInforme;
import MInfReq.Informes.Obj.TipusInforme;

import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.Tecnic;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.mseguretat_www.SeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.LiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.service.IInformesService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;

public class LlistarInformesJSONController extends LlistarJSONController {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public LlistarInformesJSONController() {
        super(new TransformadorInformeJSON());
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    /**
     * Besides storing the service, hands it to the transformer built in the constructor; the cast
     * relies on the constructor having installed a TransformadorInformeJSON.
     */
    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
        ((TransformadorInformeJSON)getTransformador()).setInformesService(informesService);
    }

    public ISeguretatServei getSeguretatServei() {
        return seguretatServei;
    }

    /**
     * Same hand-off as setInformesService, for the security service.
     */
    public void setSeguretatServei(ISeguretatServei seguretatServei) {
        this.seguretatServei = seguretatServei;
        ((TransformadorInformeJSON)getTransformador()).setSeguretatServei(seguretatServei);
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Usuari usuari = seguretatServei.getUsuariLogginat();
        // Absent paging values become "-1" strings; they are parsed only when the user has some
        // permission, and a non-numeric value then makes parseInt throw.
        String startIndex = request.getParameter("startIndex");
        if (startIndex == null) {
            startIndex = "-1";
        }
        String numResults = request.getParameter("results");
        if (numResults == null) {
            numResults = "-1";
        }
        
        Filtre filtreAPassar = crearFiltre(request);
        
        
        // Records whether any of the three permission sources below applies; if none does, the
        // service is never queried and an empty list with total 0 is returned.
        boolean teAlgunPermis = false;
        List<String> organitzacionsAmbPermis = new ArrayList<String>();
        // When compleixPermisos accepts the user's authorities for the administrative role and the
        // user has a technician, reports are scoped by that technician's id under idtecnic2;
        // without a technician this role adds nothing.
        if (SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_ADMINISTRATIU") && usuari.getTecnic()!=null) {            
            filtreAPassar.getParametres().put("idtecnic2", usuari.getTecnic().getIdString());
            teAlgunPermis = true;
        }
        List<PermisUsuariOrganitzacioAuthority> permisos = usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_RESPONSABLE_PARC");
        // Organizations from the responsible and view roles are merged, and the contains check
        // keeps each organization id once, e.g. a park granted under both roles is listed a single
        // time.
        permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_VISUALITZAR_PARC"));
        for (int i = 0; i < permisos.size(); i++) {
            if (!organitzacionsAmbPermis.contains(permisos.get(i).getIdOrganitzacio())) {
                 organitzacionsAmbPermis.add(permisos.get(i).getIdOrganitzacio());
                 teAlgunPermis = true;
            }
        }
        // The organization and area id lists are put into the filter even when they are empty.
        filtreAPassar.getParametres().put("idorganitzacionsambpermis", organitzacionsAmbPermis);
        List<String> areesAmbPermis = new ArrayList<String>();
        List<PermisUsuariAreaInforme> permisosArees = usuari.getAreesAmbPermisInforme();
        // Area ids are added without a duplicate check, unlike the organization ids.
        for (int i = 0; i < permisosArees.size(); i++) {
            areesAmbPermis.add(permisosArees.get(i).getIdArea()); 
            teAlgunPermis = true;
        }
        filtreAPassar.getParametres().put("idareesambpermis", areesAmbPermis);
      
                
        int total = 0;
        List<Informe> informes = new ArrayList<Informe>();
        if (teAlgunPermis) { 
            // The count is made with the filter as it stands before the page window and sort are
            // set on it.
            total = informesService.getNumInformes(filtreAPassar);
            String sort = request.getParameter("sort");
            String dir = request.getParameter("dir");
            filtreAPassar.setPrimerRegistre(Integer.parseInt(startIndex));
            filtreAPassar.setNumeroResultats(Integer.parseInt(numResults));
            // sort and dir are passed as given and are null when absent.
            filtreAPassar.setOrdenacio(sort);
            filtreAPassar.setDireccio(dir);
            informes = informesService.getInformes(filtreAPassar);
            for(int i=0; i<informes.size();i++) {
                Informe inf = informes.get(i);
                String codi = (inf.getTipusInforme()==null)?"":inf.getTipusInforme().getCodiTipus();
                String nomTecnic = (inf.getTecnic()==null)?"":inf.getTecnic().getNomUsuari();
                GeometriaWrapper geometria = inf.getGeometria();
                List<PuntWrapper> puntsWrapper = null;
                List<LiniaWrapper> liniesWrapper = null;
                List<PoligonWrapper> polsWrapper = null;
                if(geometria != null) {
                    if(geometria.getPuntsEditablesWrapper()!=null)
                        puntsWrapper = geometria.getPuntsEditablesWrapper().getPunts();
                    if(geometria.getLiniesEditablesWrapper()!=null)
                        liniesWrapper = geometria.getLiniesEditablesWrapper().getLinies();
                    if(geometria.getPoligonsEditablesWrapper()!=null)
                        polsWrapper = geometria.getPoligonsEditablesWrapper().getPoligons();
                }
            }
        }
        // crearJSON receives the page of reports and the total count; returning null means Spring
        // renders no view.
        crearJSON(informes, total, request, response);
        return null;
    }

    /**
     * Builds the search filter from the filtrejson request parameter, a JSON object whose fields
     * are copied into Filtre parameters, plus the query parameter as parttitol. When the request
     * also has filtrar=true, the parsed JSON is saved in the session.
     */
    private Filtre crearFiltre(HttpServletRequest request) {        
        Filtre filtreAPassar = new Filtre();
        seguretatServei.getUsuariLogginat();
        String jsonString = request.getParameter("filtrejson");
        JSONObject json = null;
        // The parameter is parsed only when it is present, non-empty and not the literal
        // "undefined"; a parse error is logged and json stays null.
        if(jsonString!=null && !jsonString.equals("") && !jsonString.equals("undefined"))
            try {
                json = new JSONObject(jsonString);                
            } catch (ParseException ex) {
                Logger.getLogger(LlistarInformesJSONController.class.getName()).log(Level.SEVERE, null, ex);
            }
        // With no usable JSON every field below becomes an empty string; otherwise each is read
        // with getString from the JSON object.
        String any = (json==null)?"":json.getString("any");
        String llistaAnys = (json==null)?"":json.getString("llistaanys");              
        String llistaTipus = (json==null)?"":json.getString("llistatipus");  
        String llistaTipusAcord = (json==null)?"":json.getString("llistatipusacord");  
        String idTipusComu = (json==null)?"":json.getString("idtipuscomu");  
        String idTipusParticular = (json==null)?"":json.getString("idtipusparticular");  
        String idMunicipi = (json==null)?"":json.getString("idmunicipi");  
        String txtLoc = (json==null)?"":json.getString("txtloc");  
        String idSector = (json==null)?"":json.getString("idsector");  
        String txtTit = (json==null)?"":json.getString("txttit");  
        String idPromotor = (json==null)?"":json.getString("idpromotor");
        String idSolicitant = (json==null)?"":json.getString("idsolicitant");  
        String critData = (json==null)?"":json.getString("critdata");
        String dataIni = (json==null)?"":json.getString("dataini");
        String dataFi = (json==null)?"":json.getString("datafi");  
        String idAreaGestio = (json==null)?"":json.getString("idareagestio");  
        String subv = (json==null)?"":json.getString("subv");  
        String estat = (json==null)?"":json.getString("estat");  
        String idOrganitzacio = (json==null)?"":json.getString("idorganitzacio");        
        String idTipusPromotor = (json==null)?"":json.getString("idtipuspromotor");        
        String txtPromotor = (json==null)?"":json.getString("txtpromotor");        
        String idTipusSolicitant = (json==null)?"":json.getString("idtipussolicitant");        
        String txtSolicitant = (json==null)?"":json.getString("txtsolicitant");        
        // The free-text query parameter, separate from the JSON, becomes the parttitol criterion.
        String partTitol = request.getParameter("query");
        request.getParameter("desarfiltre");

        Organitzacio organitzacio = null;
        if (idOrganitzacio != null && !"".equals(idOrganitzacio) && !"-1".equals(idOrganitzacio)) {
            organitzacio = informesService.getOrganitzacio(idOrganitzacio);
        }

        // Only any is normalized: an empty or "-1" year becomes null, while other fields such as
        // idtipus or idtecnic keep "" or "-1" as received.
        if (any != null && ("".equals(any) || "-1".equals(any))) {
            any = null;
        }
        String idTipus = (json==null)?"":json.getString("idtipus");
        TipusInforme tipusInforme = null;
        if (idTipus != null && !"".equals(idTipus) && !"-1".equals(idTipus)) {
            tipusInforme = informesService.getTipusInforme(idTipus);
        }
        String idTecnic = (json==null)?"":json.getString("idtecnic");
        Tecnic tecnic = null;
        if (idTecnic != null && !"".equals(idTecnic) && !"-1".equals(idTecnic)) {
            tecnic = informesService.getTecnic(idTecnic);
        }

        String startIndex = request.getParameter("startIndex");
        if (startIndex == null) {
            startIndex = "-1";
        }
        String numResults = request.getParameter("results");
        if (numResults == null) {
            numResults = "-1";
        }

       
        // Each criterion is stored under the same lower-case name as its JSON field, so the
        // service reads the keys the client sends.
        filtreAPassar.getParametres().put("any", any);
        filtreAPassar.getParametres().put("idorganitzacio", idOrganitzacio);
        filtreAPassar.getParametres().put("idtecnic", idTecnic);
        filtreAPassar.getParametres().put("idtipus", idTipus);
        filtreAPassar.getParametres().put("parttitol", partTitol);
        filtreAPassar.getParametres().put("llistaanys", llistaAnys);
        filtreAPassar.getParametres().put("llistatipus", llistaTipus);
        filtreAPassar.getParametres().put("llistatipusacord", llistaTipusAcord);
        filtreAPassar.getParametres().put("idtipuscomu", idTipusComu);
        filtreAPassar.getParametres().put("idtipusparticular", idTipusParticular);
        filtreAPassar.getParametres().put("idmunicipi", idMunicipi);
        filtreAPassar.getParametres().put("txtloc", txtLoc);
        filtreAPassar.getParametres().put("idsector", idSector);
        filtreAPassar.getParametres().put("txttit", txtTit);
        filtreAPassar.getParametres().put("idpromotor", idPromotor);
        filtreAPassar.getParametres().put("idsolicitant", idSolicitant);
        filtreAPassar.getParametres().put("critdata", critData);
        filtreAPassar.getParametres().put("dataini", dataIni);
        filtreAPassar.getParametres().put("datafi", dataFi);
        filtreAPassar.getParametres().put("idareagestio", idAreaGestio);
        filtreAPassar.getParametres().put("subv", subv);
        filtreAPassar.getParametres().put("estat", estat);
        
        
        // The filter is kept in the session under filtrejson only when filtrar equals "true" in
        // any letter case and the JSON parsed; the stored text is the JSON re-serialized by
        // toString, not the raw parameter.
        boolean filtrar = "true".equalsIgnoreCase(request.getParameter("filtrar"));
        if(filtrar && json != null){
            HttpSession session = request.getSession();
            session.setAttribute("filtrejson", json.toString());
        }   
        return filtreAPassar;
    }
}
