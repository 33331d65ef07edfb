/*
 * Builds the JSON view of a TipusInforme: its id, name, type code, and its organisation's id and
 * text, followed by editar and esborrar flags. The flags come from calling the informes service
 * permission checks with the user returned by seguretatServei. A check that returns normally gives
 * true, and one that throws gives false. Both services arrive through setters, and every call to
 * them is inside a try, so an unset service only changes the flags.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TipusInforme;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import org.json.JSONObject;

public class TransformadorJSONTipusInformeTesaure implements TransformadorJSON {

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public JSONObject transformar(Object obj)
    {
        // Returns null for null or for any object that is not a TipusInforme.
        if (obj!=null && obj instanceof TipusInforme)
        {
            JSONObject objecte=new JSONObject() ;
            TipusInforme t=(TipusInforme)obj;

            objecte.put("id", t.getIdString());
            objecte.put("nom", t.getNom());
            objecte.put("codi", t.getCodiTipus());
            // These null values make org.json omit the key, so a type with no organisation has
            // neither idorganitzacio nor organitzacio.
            objecte.put("idorganitzacio", t.getOrganitzacio()==null?null:     t.getOrganitzacio().getIdString());
            objecte.put("organitzacio", t.getOrganitzacio()==null?null:     t.getOrganitzacio().toString());

            Usuari usuari=null;
            // Each transformed item costs two user lookups and two permission checks, so a list of
            // N types triggers 2N checks.
            try
            {
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEdicioTipusInforme(t,usuari);
                objecte.put("editar", true);
            }
            catch(Exception ex)
            {
                objecte.put("editar", false);
            }

            try
            {
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEsborrarTipusInforme(t,usuari);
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
