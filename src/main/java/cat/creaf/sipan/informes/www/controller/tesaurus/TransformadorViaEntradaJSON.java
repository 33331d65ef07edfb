/*
 * Maps a TipusViaEntrada to a JSONObject with only its id string and name; null or any other type
 * returns null.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TipusViaEntrada;

import org.json.JSONObject;

public class TransformadorViaEntradaJSON implements TransformadorJSON
{

    public JSONObject transformar(Object obj)
    {
        if (obj!=null && obj instanceof TipusViaEntrada)
        {
            JSONObject objecte=new JSONObject() ;
            TipusViaEntrada t=(TipusViaEntrada)obj;

            objecte.put("id", t.getIdString());
            objecte.put("nom", t.getNom());

            return objecte;

        }
        else return null;
    }

}
