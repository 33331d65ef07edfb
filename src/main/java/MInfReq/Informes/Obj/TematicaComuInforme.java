/*
 * A stored name with no accessors; toString returns that name, or null when it is unset.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TematicaComuInforme extends ObjecteSIPAN {

    private String nom;

    public TematicaComuInforme() {
        super();
    }

    public TematicaComuInforme(String idString) {
        super(idString);
    }

    @Override
    public String toString() {
        return nom;
    }
}
