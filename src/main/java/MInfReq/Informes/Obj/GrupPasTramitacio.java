/*
 * A stored processing-step group with no fields of its own beyond those of ObjecteSIPAN.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class GrupPasTramitacio extends ObjecteSIPAN {

    public GrupPasTramitacio() {
        super();
    }

    public GrupPasTramitacio(String idString) {
        super(idString);
    }
}
