/*
 * Entity with only the inherited id and state; constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Tramesa extends ObjecteSIPAN {

    public Tramesa() {
        super();
    }

    public Tramesa(String idString) {
        super(idString);
    }
}
