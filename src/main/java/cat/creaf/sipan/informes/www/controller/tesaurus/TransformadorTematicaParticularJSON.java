/*
 * Converts a TematicaParticularInforme into a JSONObject with its id and name and its
 * organisation's name and id; null or any other type gives null.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TematicaParticularInforme;

import org.json.JSONObject;

public class TransformadorTematicaParticularJSON implements TransformadorJSON
{


    public JSONObject transformar(Object obj)
    {
        if (obj!=null && obj instanceof TematicaParticularInforme)
        {
            JSONObject objecte=new JSONObject() ;
            TematicaParticularInforme p=(TematicaParticularInforme)obj;

            objecte.put("id", p.getIdString());
            objecte.put("nom", p.getNom());
            // A missing organisation yields an empty name and the string -1 as its id. Because
            // these are not null puts, both keys stay present for clients to test.
            objecte.put("organitzacio", p.getOrganitzacio()==null?"":p.getOrganitzacio().getNom());
            objecte.put("idorganitzacio", p.getOrganitzacio()==null?"-1":p.getOrganitzacio().getIdString());

            return objecte;

        }
        else return null;
    }

}
