/*
 * Turns a Finca into a JSONObject with keys id, nom, idorganitzacio, organitzacio and refc for the
 * thesaurus. For null or any other type it returns null rather than throwing.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.Finca;

import org.json.JSONObject;

class TransformadorJSONFincaTesaure implements TransformadorJSON {

    public TransformadorJSONFincaTesaure() {

    }

    @Override
    public JSONObject transformar(final Object obj) {
        // The instanceof test already rejects null, so the null check changes nothing; a non-Finca
        // object gives null.
        if (obj != null && obj instanceof Finca) {
            final JSONObject objecte = new JSONObject();

            final Finca f = (Finca) obj;
            objecte.put("id", f.getIdString());
            objecte.put("nom", f.getNom());
            // Without an organisation, both idorganitzacio and organitzacio become empty strings,
            // so the keys are always present.
            objecte.put("idorganitzacio", f.getOrganitzacio() == null ? "" : f.getOrganitzacio().getIdString());
            objecte.put("organitzacio", f.getOrganitzacio() == null ? "" : f.getOrganitzacio().getNom());
            objecte.put("refc", f.getRefCadastral());

            return objecte;
        } else {
            return null;
        }
    }
}
