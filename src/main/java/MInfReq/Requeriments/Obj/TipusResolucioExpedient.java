/*
 * Entity with only the inherited id and state; both of its constructors pass the id through
 * unchanged.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusResolucioExpedient extends ObjecteSIPAN {

    public TipusResolucioExpedient() {
        super();
    }

    public TipusResolucioExpedient(String idString) {
        super(idString);
    }
}
