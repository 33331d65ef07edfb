/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Trasllat extends ObjecteSIPAN {

    public Trasllat() {
        super();
    }

    public Trasllat(String idString) {
        super(idString);
    }
}
