/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Subvencio extends ObjecteSIPAN {

    public Subvencio() {
        super();
    }

    public Subvencio(String idString) {
        super(idString);
    }
}
