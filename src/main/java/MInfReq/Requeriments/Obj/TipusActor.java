/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusActor extends ObjecteSIPAN {

    public TipusActor() {
        super();
    }

    public TipusActor(String idString) {
        super(idString);
    }
}
