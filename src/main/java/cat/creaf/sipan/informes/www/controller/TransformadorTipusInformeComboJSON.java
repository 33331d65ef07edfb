/*
 * Turns an array pair into a combo entry, with the first element as the value and the second as
 * the shown text.
 */
package cat.creaf.sipan.informes.www.controller;

import JSON.TransformadorJSON;

import org.json.JSONObject;

public class TransformadorTipusInformeComboJSON implements TransformadorJSON {

    public JSONObject transformar(Object obj) {
        if (obj==null) return null;
                
        JSONObject objecte = new JSONObject();
        // The input must be an Object array of at least two elements; nothing but null is checked
        // first.
        Object[] dades = (Object[]) obj;
        objecte.put("value", dades[0]);
        objecte.put("text", dades[1]);
          
        return objecte;
    }
    
}
