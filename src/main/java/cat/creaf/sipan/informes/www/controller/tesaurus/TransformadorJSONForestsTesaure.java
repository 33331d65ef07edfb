/*
 * Turns a Forest into a JSONObject with keys id, nom, cataleg, propietat, municipi and idmunicipi.
 * For null or any object that is not a Forest it returns null.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.Forest;

import org.json.JSONObject;

/**
 * Transforma una forest a JSON per al tesaure
 * 
 */
public class TransformadorJSONForestsTesaure implements TransformadorJSON {

    public JSONObject transformar(final Object obj) {
        // The instanceof test is false for null, so both rejected cases yield null.
        if (obj != null && obj instanceof Forest) {
            final JSONObject objecte = new JSONObject();

            final Forest f = (Forest) obj;
            objecte.put("id", f.getIdString());
            objecte.put("nom", f.getNom());
            objecte.put("cataleg", f.getCataleg());
            objecte.put("propietat", f.getPropietat());
            // With no municipality, municipi and idmunicipi are both empty strings instead of
            // being left out.
            objecte.put("municipi", f.getMunicipi() == null ? "" : f.getMunicipi().getNom());
            objecte.put("idmunicipi", f.getMunicipi() == null ? "" : f.getMunicipi().getIdString());

            return objecte;
        } else {
            return null;
        }
    }

}
