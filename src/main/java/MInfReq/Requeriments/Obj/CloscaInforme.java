/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class CloscaInforme extends ObjecteSIPAN {

    public CloscaInforme() {
        super();
    }

    public CloscaInforme(String idString) {
        super(idString);
    }
}
