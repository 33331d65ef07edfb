/*
 * Builds a suggestion entry from a particular report theme: its id, plus its text form under both
 * "label" and "value".
 */
package cat.creaf.sipan.informes.www.controller;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.TematicaParticularInforme;

import org.json.JSONObject;

public class TransformadorTipusParticularComboJSON implements TransformadorJSON {

    public JSONObject transformar(Object obj) {
        if (obj==null) return null;
        
        JSONObject objecte = new JSONObject();
        // Any non-null object is cast, so callers must pass only themes.
        TematicaParticularInforme tematica = (TematicaParticularInforme)obj;
        
        objecte.put("id", tematica.getIdString());
        objecte.put("label", tematica.toString());
        objecte.put("value", tematica.toString());
        
        return objecte;
    }
    
}
