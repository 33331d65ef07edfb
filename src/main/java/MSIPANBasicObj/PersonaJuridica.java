/*
 * A legal person with a CIF and an optional kind from TipusOrganisme; toString shows only the
 * name. SIPANDAO reaches the kind through a left join, so persons without one still appear and
 * sort under key "tipus" by kind name.
 */
package MSIPANBasicObj;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** A legal person (company, administration...). */
@Entity
public class PersonaJuridica extends Persona {

    private String cif;

    @ManyToOne
    private TipusOrganisme tipus;

    public PersonaJuridica() {
        super();
    }

    public String getCIF() {
        return cif;
    }

    public void setCIF(String cif) {
        this.cif = cif;
    }

    public TipusOrganisme getTipus() {
        return tipus;
    }

    public void setTipus(TipusOrganisme tipus) {
        this.tipus = tipus;
    }

    public String toString() {
        return getNom();
    }
}
