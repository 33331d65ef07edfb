/*
 * Maps an estate object to a JSON object holding its id string and name; null or any other type
 * yields null.
 */
package cat.creaf.sipan.informes.www.controller;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.Finca;

import org.json.JSONObject;

public class TransformadorFincaJSON implements TransformadorJSON {

    public JSONObject transformar(Object obj) {
        if (obj == null || !(obj instanceof Finca)) return null;
        
        JSONObject objecte = new JSONObject();
        Finca finca = (Finca)obj;
        
        objecte.put("id", finca.getIdString());
        objecte.put("nom", finca.getNom());
        
        return objecte;
    }
    
    
    
    
}
