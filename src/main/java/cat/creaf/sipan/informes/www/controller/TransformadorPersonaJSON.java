/*
 * Produces a JSON entry with id and display name for a natural or a legal person; null and any
 * other type give null.
 */
package cat.creaf.sipan.informes.www.controller;

import JSON.TransformadorJSON;

import MSIPANBasicObj.PersonaFisica;
import MSIPANBasicObj.PersonaJuridica;

import org.json.JSONObject;

public class TransformadorPersonaJSON implements TransformadorJSON {

    public JSONObject transformar(Object obj) {
        if (obj == null || (!(obj instanceof PersonaFisica) && !(obj instanceof PersonaJuridica))) return null;
        
        JSONObject objecte = new JSONObject();
        
        if (obj instanceof PersonaFisica) {
            PersonaFisica persona = (PersonaFisica) obj;
            
            objecte.put("id", persona.getIdString());
            String text = persona.get1rCognom() + ", " + persona.getNom();
            // Because && binds tighter than ||, the name is used alone when the first surname is
            // null, or when it is blank and the name already holds a comma, as in "Surname, Name"
            // stored in the name field. This avoids a leading comma.
            if (persona.get1rCognom()==null
                    || "".equals(persona.get1rCognom().trim()) && persona.getNom().contains(",")) {
                text = persona.getNom();
            }
            objecte.put("nom", text);
        }
        else if (obj instanceof PersonaJuridica) {
            PersonaJuridica persona = (PersonaJuridica) obj;
            
            objecte.put("id", persona.getIdString());
            // A legal person has no surname, so its name is used directly.
            objecte.put("nom", persona.getNom());
        }
        
        
        return objecte;
    }
    
    
    
}
