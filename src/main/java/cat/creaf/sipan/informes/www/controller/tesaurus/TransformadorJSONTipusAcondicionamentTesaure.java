/*
 * Converts a TipusAcondicionament into a JSONObject carrying its id, name and organisation, plus
 * editar and esborrar flags computed for the logged-in user. The flags come from the informes
 * service permission checks, which report refusal by throwing, applied to the user that
 * seguretatServei supplies. Both services are injected through setters after the no-argument
 * constructor. Every service call sits inside a try, so an unset service only affects the flags.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TipusAcondicionament;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import org.json.JSONObject;

class TransformadorJSONTipusAcondicionamentTesaure implements TransformadorJSON
{

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public TransformadorJSONTipusAcondicionamentTesaure()
    {

    }

    public JSONObject transformar(Object obj)
    {
        if (obj!=null && obj instanceof TipusAcondicionament)
        {
            JSONObject objecte=new JSONObject() ;
            TipusAcondicionament a=(TipusAcondicionament)obj;

            objecte.put("id", a.getIdString());
            objecte.put("nom", a.getNom());
            // With no organisation, the null values make org.json drop both keys, so a client sees
            // no idorganitzacio at all. Otherwise the id string and the organisation's toString
            // are used.
            objecte.put("idorganitzacio", a.getOrganitzacio()==null?null:   a.getOrganitzacio().getIdString());
            objecte.put("organitzacio", a.getOrganitzacio()==null?null:     a.getOrganitzacio().toString());


            Usuari usuari=null;
            // Any exception in either step, whether from a refused permission or from a missing
            // service or user, sets editar to false instead of failing the whole conversion.
            try
            {                
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEdicioTipusAcondicionament(a,usuari);
                objecte.put("editar", true);
            }
            catch(Exception ex)
            {
                objecte.put("editar", false);
            }

            // Deletion rights are tested in their own try, so a failure in the edit check does not
            // affect this flag. Each object therefore costs two user lookups and two checks.
            try
            {
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEsborrarTipusAcondicionament(a,usuari);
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
