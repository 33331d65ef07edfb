/*
 * Copies servlet request parameters into a plain map from names to strings.
 */
package Utilitats;

import java.util.Enumeration;
import java.util.HashMap;
import javax.servlet.http.HttpServletRequest;

public class TransformadorDades {

    /** One entry per request parameter, with its first value. */
    public static HashMap<String, String> convertirHttpServletRequestToHashMap(HttpServletRequest request) {
        HashMap<String, String> parametres = new HashMap<String, String>();
        Enumeration noms = request.getParameterNames();
        while (noms.hasMoreElements()) {
            String nom = (String) noms.nextElement();
            // getParameter yields only the first value of a multi-valued parameter, so extra
            // values such as repeated checkboxes are dropped; each name appears once as a key.
            parametres.put(nom, request.getParameter(nom));
        }
        return parametres;
    }
}
