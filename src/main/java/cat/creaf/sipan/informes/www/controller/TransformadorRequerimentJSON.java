/*
 * Converts a requirement into a JSON row with id, code, year, organisation name, location and
 * description; null or any other type yields null.
 */
package cat.creaf.sipan.informes.www.controller;

import JSON.TransformadorJSON;

import MInfReq.Requeriments.Obj.Requeriment;

import org.json.JSONObject;

public class TransformadorRequerimentJSON implements TransformadorJSON {

    public JSONObject transformar(Object obj) {
        if (obj==null || !(obj instanceof Requeriment)) return null;
        
        JSONObject objecte = new JSONObject();
        Requeriment requeriment = (Requeriment)obj;
         //id, codi, any, organització, localització, descripció
        objecte.put("id",requeriment.getIdString());
        //TODO:revisar que passa amb tots get que poguin ser null, que donara nullpointerexception
        objecte.put("codi",requeriment.getCodi()==null?"":requeriment.getCodi());
        // The year is always written as text, so an unset zero appears as "0".
        objecte.put("anno", requeriment.getAnno()+ "");
        objecte.put("organitzacio",requeriment.getOrganitzacio()==null?"":requeriment.getOrganitzacio().getNom());
        // Location has no null guard; with org.json, putting a null value leaves the key out of
        // the object.
        objecte.put("localitzacio",requeriment.getLocalitzacio());
        objecte.put("descripcio",requeriment.getDescripcio()==null?"":requeriment.getDescripcio());
        return objecte;
    }

}
