/*
 * A stored processing-step name with no fields of its own beyond those of ObjecteSIPAN.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class NomPasTramitacio extends ObjecteSIPAN {

    public NomPasTramitacio() {
        super();
    }

    public NomPasTramitacio(String idString) {
        super(idString);
    }
}
