/*
 * Turns a TipusEmisorInforme into a JSONObject holding its id and name, its organisation's name
 * and id, the anno value, and per-user editar and esborrar flags. The flags come from the informes
 * service's emisor permission checks, run with the user from seguretatServei. A normal return
 * means allowed, and any exception means denied. Both services reach the object only through the
 * setters.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TipusEmisorInforme;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import org.json.JSONObject;

public class TransformadorTipusEmisorJSON implements TransformadorJSON
{
    

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public JSONObject transformar(Object obj)
    {
        if (obj!=null && obj instanceof TipusEmisorInforme)
        {
            JSONObject objecte=new JSONObject() ;
            TipusEmisorInforme element=(TipusEmisorInforme)obj;

            objecte.put("id", element.getIdString());
            objecte.put("nom", element.getNom());
            // A missing organisation yields an empty name and the id string -1, so these keys are
            // not dropped the way org.json drops null puts.
            objecte.put("organitzacio", element.getOrganitzacio()==null?"":element.getOrganitzacio().getNom());
            objecte.put("idorganitzacio", element.getOrganitzacio()==null?"-1":element.getOrganitzacio().getIdString());
            objecte.put("anno", element.getAnno());

            Usuari usuari=null;
            // Edit and delete are evaluated in separate try blocks, so each flag reflects only its
            // own check. A null service or a missing user ends in false rather than an error.
            try
            {
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEdicioTipusEmisor(element,usuari);
                objecte.put("editar", true);
            }
            catch(Exception ex)
            {
                objecte.put("editar", false);
            }

            // The user is fetched again for this check, so each object costs two lookups and two
            // permission calls.
            try
            {
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEsborrarTipusEmisor(element,usuari);
                objecte.put("esborrar", true);
            }
            catch(Exception ex)
            {
                objecte.put("esborrar", false);
            }
            
            return objecte;

        }
        else return null;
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

}
