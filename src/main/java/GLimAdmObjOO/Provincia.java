/*
 * A stored province whose text form is its name, so toString gives null until a name is loaded.
 */
package GLimAdmObjOO;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Provincia extends ObjecteSIPAN {

    private String nom;

    public Provincia() {
        super();
    }

    public String getNom() {
        return nom;
    }

    public String toString() {
        return nom;
    }
}
