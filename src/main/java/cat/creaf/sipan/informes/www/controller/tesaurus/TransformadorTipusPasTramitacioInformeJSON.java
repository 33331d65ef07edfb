/*
 * Converts a TipusPasTramitacioInforme, linked to an organisation through getOrg and to a
 * TipusInforme, into a JSONObject. The object holds its name and links, its order, observations
 * and anno, plus editar and esborrar flags. The flags come from the informes service's tramitacio
 * permission checks, run against the user returned by seguretatServei. Each check has its own try,
 * so one refusal does not affect the other flag. Both services are injected through setters, and
 * transformar is the only method that uses them.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TipusPasTramitacioInforme;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import org.json.JSONObject;

public class TransformadorTipusPasTramitacioInformeJSON implements TransformadorJSON
{

private IInformesService informesService;
private ISeguretatServei seguretatServei;

public JSONObject transformar(Object obj)
{
    // Null or any other type returns null.
    if (obj!=null && obj instanceof TipusPasTramitacioInforme)
    {
        JSONObject objecte=new JSONObject() ;
        TipusPasTramitacioInforme p=(TipusPasTramitacioInforme)obj;

        objecte.put("id", p.getIdString());
        objecte.put("nom", p.getNom());
        objecte.put("organitzacio", p.getOrg()==null?"":p.getOrg().getNom());
        objecte.put("idorganitzacio", p.getOrg()==null?"-1":p.getOrg().getIdString());
        // A missing TipusInforme puts the string -1 in both tipusinforme and idtipusinforme, the
        // same marker that is used for idorganitzacio.
        objecte.put("tipusinforme", p.getTipusInforme()==null?"-1":p.getTipusInforme().getNom());
        objecte.put("idtipusinforme", p.getTipusInforme()==null?"-1":p.getTipusInforme().getIdString());
        objecte.put("ordre", p.getOrdre());
        // Null observations become an empty string, so the key is kept instead of being removed by
        // org.json.
        objecte.put("observacions", p.getObservacions()==null?"":p.getObservacions()  );
        objecte.put("anno", p.getAnno());

        Usuari usuari=null;
        // Reaching the put means comprovarPermisosEdicioTipusPasTramitacio accepted the user. Any
        // exception, including one from a null service, leaves editar false.
        try
        {
            usuari = seguretatServei.getUsuariLogginat();
            informesService.comprovarPermisosEdicioTipusPasTramitacio(p,usuari);
            objecte.put("editar", true);
        }
        catch(Exception ex)
        {
            objecte.put("editar", false);
        }

        // The user is fetched again for the delete check, which runs whatever the edit result was.
        try
        {
            usuari = seguretatServei.getUsuariLogginat();
            informesService.comprovarPermisosEsborrarTipusPasTramitacio(p,usuari);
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
