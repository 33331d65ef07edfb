/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusDecisio extends ObjecteSIPAN {

    public TipusDecisio() {
        super();
    }

    public TipusDecisio(String idString) {
        super(idString);
    }
}
