/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusImpacte extends ObjecteSIPAN {

    public TipusImpacte() {
        super();
    }

    public TipusImpacte(String idString) {
        super(idString);
    }
}
