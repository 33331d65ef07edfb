/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class PasSeguiment extends ObjecteSIPAN {

    public PasSeguiment() {
        super();
    }

    public PasSeguiment(String idString) {
        super(idString);
    }
}
