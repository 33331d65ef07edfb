/*
 * Entity holding only the inherited id and state; constructors pass the id through.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusPersona extends ObjecteSIPAN {

    public TipusPersona() {
        super();
    }

    public TipusPersona(String idString) {
        super(idString);
    }
}
