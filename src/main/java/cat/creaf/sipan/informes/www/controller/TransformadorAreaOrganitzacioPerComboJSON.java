/*
 * Converts an organisation area into a combo entry whose visible text is its period id, " - ", and
 * its text form, and whose value is its id string.
 */
package cat.creaf.sipan.informes.www.controller;

import JSON.TransformadorJSON;

import MSIPANGeneral.AreaOrganitzacio;

import org.json.JSONObject;

public class TransformadorAreaOrganitzacioPerComboJSON implements TransformadorJSON {

    public JSONObject transformar(Object obj) {
        // Null or any other type gives null instead of an entry.
        if (obj == null || !(obj instanceof AreaOrganitzacio)) return null;
        
        JSONObject objecte = new JSONObject();
        AreaOrganitzacio areaOrg = (AreaOrganitzacio)obj;
        
        String text = areaOrg.getIdPeriode() + " - " + areaOrg.toString();
        objecte.put("text", text);
        objecte.put("value", areaOrg.getIdString());
        
        return objecte;
    }
    
    
    
}
