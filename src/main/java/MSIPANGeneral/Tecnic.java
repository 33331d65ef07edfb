/*
 * Persistent technician entity holding a user name and a many-to-one link to its organisation;
 * equality and hash rest solely on the inherited id string.
 */
package MSIPANGeneral;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** A technician of an organisation. Two technicians are equal when their ids are. */
@Entity
public class Tecnic extends ObjecteSIPAN {

    private String nomUsuari;

    @ManyToOne
    private Organitzacio organitzacio;

    public Tecnic() {
        super();
    }

    public String getNomUsuari() {
        return nomUsuari;
    }

    /**
     * Two technicians whose ids are both null are unequal unless they are the same object, so
     * unsaved instances compare by identity; hashCode gives 0 for them, which stays consistent
     * with equals.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tecnic)) {
            return false;
        }
        String id = getIdString();
        return id != null && id.equals(((Tecnic) o).getIdString());
    }

    public int hashCode() {
        String id = getIdString();
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Returns the user name, so this is null while the name is unset.
     */
    public String toString() {
        return nomUsuari;
    }
}
