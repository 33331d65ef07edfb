package MSIPANBasicObj;

import javax.persistence.Entity;

/** Kind of promoter or applicant; the id "TipusOrganisme_3" is the natural-person kind. */
@Entity
public class TipusOrganisme extends ObjecteSIPAN {

    /**
     * There is no setter here; the name is only read, by toString.
     */
    private String nom;

    public TipusOrganisme() {
        super();
    }

    public String getNom() {
        return nom;
    }

    public String toString() {
        return nom;
    }
}
