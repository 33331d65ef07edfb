/*
 * Maps a TipusAcord to a JSONObject containing just its id string and name, returning null for
 * null or for any other type.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TipusAcord;

import org.json.JSONObject;

public class TransformadorTipusAcordJSON implements TransformadorJSON
{

    public JSONObject transformar(Object obj)
    {
        // The type test runs before the cast.
        if (obj!=null && obj instanceof TipusAcord)
        {
            JSONObject objecte=new JSONObject() ;
            TipusAcord element=(TipusAcord)obj;

            objecte.put("id", element.getIdString());
            objecte.put("nom", element.getNom());

            return objecte;

        }
        else return null;
    }

}
