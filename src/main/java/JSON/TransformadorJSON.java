package JSON;

import org.json.JSONObject;

/** Turns one element of a list into its JSON row; null for null or an element of another kind. */
public interface TransformadorJSON {

    /**
     * The parameter is a plain Object, so each implementation checks the element's type itself.
     */
    JSONObject transformar(Object obj);
}
