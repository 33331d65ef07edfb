package MSIPANGeneral;

import GLimAdmObjOO.Municipi;
import MSIPANBasicObj.PersonaJuridica;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/** An organisation that manages protected areas; stored in the Persona table. */
@Entity
public class Organitzacio extends PersonaJuridica {

    /**
     * The organisation's code, kept apart from its id and CIF. This class has no setter for it.
     */
    private String codiOrganitzacio;

    /** The municipalities the organisation covers (read by DAO queries only). */
    @ManyToMany
    @JoinTable(name = "Organitzacio_municipis")
    private List<Municipi> municipis = new ArrayList<Municipi>();

    public Organitzacio() {
        super();
    }

    public String getCodiOrganitzacio() {
        return codiOrganitzacio;
    }

    /**
     * Shows the name alone, as PersonaJuridica does.
     */
    public String toString() {
        return getNom();
    }
}
