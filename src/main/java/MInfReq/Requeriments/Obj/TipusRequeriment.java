/*
 * A requirement type with a stored name but no accessors; Requeriment links to it, and toString
 * yields the name or null.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusRequeriment extends ObjecteSIPAN {

    private String nom;

    public TipusRequeriment() {
        super();
    }

    public TipusRequeriment(String idString) {
        super(idString);
    }

    @Override
    public String toString() {
        return nom;
    }
}
