/*
 * Turns an ObjecteSIPAN into a combo option, with its toString as label and its id string as
 * value. Any other object, including null, gives null, which LlistarJSONController.crearJSON then
 * omits.
 */
package cat.creaf.sia.sipan.controllers;

import JSON.TransformadorJSON;

import MSIPANBasicObj.ObjecteSIPAN;

import org.json.JSONObject;

/** A combo option: {"text": the element's name, "value": its id}. */
public class TransformadorElementPerComboJSON implements TransformadorJSON {

    public JSONObject transformar(Object obj) {
        if (!(obj instanceof ObjecteSIPAN)) {
            return null;
        }
        JSONObject objecte = new JSONObject();
        // A null label or id makes org.json leave that key out.
        objecte.put("text", obj.toString());
        objecte.put("value", ((ObjecteSIPAN) obj).getIdString());
        return objecte;
    }
}
