package MSIPANGeneral;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** A management area of an organisation for one year (idPeriode). */
@Entity
public class AreaOrganitzacio extends ObjecteSIPAN {

    private String nomArea;

    /**
     * getAreesOrganitzacions matches this year exactly, so an area is listed only for its own
     * year.
     */
    private int idPeriode;

    @ManyToOne
    private Organitzacio organitzacio;

    public AreaOrganitzacio() {
        super();
    }

    public String getNomArea() {
        return nomArea;
    }

    /** The year the area applies to. */
    public int getIdPeriode() {
        return idPeriode;
    }

    public String toString() {
        return nomArea;
    }
}
