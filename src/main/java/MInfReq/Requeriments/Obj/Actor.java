/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Actor extends ObjecteSIPAN {

    public Actor() {
        super();
    }

    public Actor(String idString) {
        super(idString);
    }
}
