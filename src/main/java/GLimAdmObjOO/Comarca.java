/*
 * A stored comarca whose text form is its name, so toString gives null until a name is loaded.
 */
package GLimAdmObjOO;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Comarca extends ObjecteSIPAN {

    private String nom;

    public Comarca() {
        super();
    }

    public String getNom() {
        return nom;
    }

    public String toString() {
        return nom;
    }
}
