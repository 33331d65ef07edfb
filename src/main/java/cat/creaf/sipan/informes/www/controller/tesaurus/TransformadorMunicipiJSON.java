/*
 * Reduces a Municipi to a JSONObject holding only its id string and name; null or any other type
 * returns null.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import GLimAdmObjOO.Municipi;

import JSON.TransformadorJSON;

import org.json.JSONObject;

public class TransformadorMunicipiJSON implements TransformadorJSON
{
    public JSONObject transformar(Object obj)
    {
        // The instanceof test already rejects null on its own.
        if (obj!=null && obj instanceof Municipi)
        {
            JSONObject objecte=new JSONObject() ;
            Municipi m=(Municipi)obj;

            objecte.put("id", m.getIdString());
            objecte.put("nom", m.getNom());


            return objecte;

        }
        else return null;
    }
}
