/*
 * Converts a report into a JSON listing row. The row holds its identifying fields as strings plus
 * three booleans: whether it has shapes, and whether the logged-in user may edit it or delete it.
 * Both services must be injected through the setters before transformar runs, because the
 * permission checks use them for every report. Missing nested objects become empty strings, so
 * those keys stay present.
 */
package cat.creaf.sipan.informes.www.controller;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.Informe;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.LiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.List;

import org.json.JSONObject;

public class TransformadorInformeJSON implements TransformadorJSON {

    private ISeguretatServei seguretatServei;
    private IInformesService informesService;



    public ISeguretatServei getSeguretatServei() {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei) {
        this.seguretatServei = seguretatServei;
    }
    
    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }
    
    public JSONObject transformar(Object obj) {
        if (obj==null || !(obj instanceof Informe)) return null;
        
        JSONObject objecte = new JSONObject();
        Informe informe = (Informe)obj;
        objecte.put("id",informe.getIdString());
        //TODO:revisar que passa amb tots get que poguin ser null, que donara nullpointerexception
        objecte.put("codi",informe.getCodiInforme()==null?"":informe.getCodiInforme());
        // A year of zero or below is treated as unset and sent as an empty string.
        objecte.put("anno", informe.getAnno()>0?informe.getAnno() + "":"");
        objecte.put("organitzacio",informe.getOrganitzacio()==null?"":informe.getOrganitzacio().getCodiOrganitzacio());
        objecte.put("idorganitzacio",informe.getOrganitzacio()==null?"":informe.getOrganitzacio().getIdString());
        objecte.put("tipus",informe.getTipusInforme()==null?"":informe.getTipusInforme().getCodiTipus());
        objecte.put("numeroExpedient",informe.getNumeroInformeInteger()==null?"":informe.getNumeroInformeInteger().toString());
        objecte.put("tecnic",informe.getTecnic()==null?"":informe.getTecnic().getNomUsuari());
        objecte.put("titol",informe.getTitol()==null?"":informe.getTitol());
        // The title is sent under both "titol" and "nom", so readers of either key get the same
        // text.
        objecte.put("nom",informe.getTitol()==null?"":informe.getTitol());
        objecte.put("geom",this.hiHaGeometria(informe));
        
        
        // A permission check signals refusal by throwing, so reaching the put means editing is
        // allowed. Any exception, including one from fetching the logged-in user, yields false
        // instead of failing the whole row.
        try {
            Usuari usuari = seguretatServei.getUsuariLogginat();
            informesService.comprovarPermisosEdicioInforme(informe, usuari);
            objecte.put("editar", true);
        } catch (Exception ex) {
            objecte.put("editar", false);
        }
        
        // Deletion follows the same pattern, with its own user lookup and check.
        try {
            Usuari usuari = seguretatServei.getUsuariLogginat();
            informesService.comprovarPermisosEsborrarInforme(informe, usuari);
            objecte.put("esborrar", true);
        } catch (Exception ex) {
            objecte.put("esborrar", false);
        }
        
        return objecte;
    }

    /**
     * True only when at least one of the point, line or polygon lists exists and is non-empty; a
     * geometry object whose lists are all missing or empty counts as none.
     */
    private boolean hiHaGeometria(Informe inf) {
        GeometriaWrapper geometria = inf.getGeometria();
        List<PuntWrapper> puntsWrapper = null;
        List<LiniaWrapper> liniesWrapper = null;
        List<PoligonWrapper> polsWrapper = null;
        if (geometria == null) {
            return false;
        }else {
            if ( geometria.getPuntsEditablesWrapper()!=null ) {
                puntsWrapper = geometria.getPuntsEditablesWrapper().getPunts();
            }
            if ( geometria.getLiniesEditablesWrapper()!=null ) {
                liniesWrapper = geometria.getLiniesEditablesWrapper().getLinies();
            }
            if ( geometria.getPoligonsEditablesWrapper()!=null ) {
                polsWrapper = geometria.getPoligonsEditablesWrapper().getPoligons();
            }
            return (puntsWrapper!=null && !puntsWrapper.isEmpty() 
                    || liniesWrapper!=null && !liniesWrapper.isEmpty() 
                    || polsWrapper!=null && !polsWrapper.isEmpty());
        }
        
        
    }
    
}
