/*
 * Accumulates a layer-control description in memory. Callers add tree nodes and layers, may then
 * attach extra attributes to any of them by id, pick the selected layer, and call toString to
 * serialise everything. Nodes and layers share one id index, so an attribute reaches whichever of
 * them was added last under that id.
 */
package cat.creaf.sia.sipan.cartografia_www;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON of a map's layer control:
 * {"arbre":[{"id","nom","pare"}], "capes":[{"id","pare","nom","capa", attributes...}], "seleccionada":id}.
 */
public class GeneradorJSONControlCapes {

    private JSONArray arbre = new JSONArray();
    private JSONArray capes = new JSONArray();
    /**
     * Holds the very objects already placed in arbre and capes, so adding an attribute later
     * changes the JSON already queued.
     */
    private Map<String, JSONObject> elements = new HashMap<String, JSONObject>();
    private String seleccionada;

    public void afegeixElementArbre(String nom, String id, String idPare) {
        JSONObject element = new JSONObject();
        element.put("id", id);
        element.put("nom", nom);
        // org.json drops a key whose value is null, so a root node with a null parent has no
        // "pare" key.
        element.put("pare", idPare);
        arbre.put(element);
        elements.put(id, element);
    }

    public void afegeixElementCapa(String idPare, String id, String nom, String nomCapaWMS) {
        JSONObject capa = new JSONObject();
        capa.put("id", id);
        capa.put("pare", idPare);
        capa.put("nom", nom);
        capa.put("capa", nomCapaWMS);
        capes.put(capa);
        elements.put(id, capa);
    }

    public void afegeixAtributElement(String idElement, String nomAtribut, String valor) {
        JSONObject element = elements.get(idElement);
        // Unknown ids are ignored silently.
        if (element != null) {
            element.put(nomAtribut, valor);
        }
    }

    public void seleccionaCapa(String idCapa) {
        this.seleccionada = idCapa;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("arbre", arbre);
        json.put("capes", capes);
        // By the same rule, with no layer selected the key is absent rather than null.
        json.put("seleccionada", seleccionada);
        return json.toString();
    }
}
