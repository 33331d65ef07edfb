/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Material extends ObjecteSIPAN {

    public Material() {
        super();
    }

    public Material(String idString) {
        super(idString);
    }
}
