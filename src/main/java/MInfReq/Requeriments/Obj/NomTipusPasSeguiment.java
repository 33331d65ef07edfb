/*
 * Entity with only the inherited id and state; both constructors pass the id through unchanged.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class NomTipusPasSeguiment extends ObjecteSIPAN {

    public NomTipusPasSeguiment() {
        super();
    }

    public NomTipusPasSeguiment(String idString) {
        super(idString);
    }
}
