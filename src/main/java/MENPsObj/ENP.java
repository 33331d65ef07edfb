package MENPsObj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** A protected natural area (Espai Natural Protegit). */
@Entity
public class ENP extends ObjecteSIPAN {

    private String nom;

    /** The organisation that manages the area. */
    @ManyToOne
    private Organitzacio organitzacio;

    public ENP() {
        super();
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    public String getNom() {
        return nom;
    }

    /**
     * Gives the bare name, or null when none is set, so list displays show only the name.
     */
    public String toString() {
        return nom;
    }
}
