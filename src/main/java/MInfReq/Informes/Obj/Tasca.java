/*
 * Entity with only the inherited id and state; no fields of its own.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Tasca extends ObjecteSIPAN {

    public Tasca() {
        super();
    }

    public Tasca(String idString) {
        super(idString);
    }
}
