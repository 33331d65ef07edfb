/*
 * A stored estate with a name, a cadastral reference and the organisation it belongs to. It is
 * shown by its name and linked to forestry reports through a join table.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class Finca extends ObjecteSIPAN {

    private String nom;

    private String refCadastral;

    @ManyToOne
    private Organitzacio organitzacio;

    public Finca() {
        super();
    }

    /**
     * Builds an estate with the given id text instead of the default.
     */
    public Finca(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getRefCadastral() {
        return refCadastral;
    }

    public void setRefCadastral(String refCadastral) {
        this.refCadastral = refCadastral;
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    public void setOrganitzacio(Organitzacio organitzacio) {
        this.organitzacio = organitzacio;
    }

    /**
     * Returns the bare name, so an estate without a name prints null, whereas
     * AmbitInforme.toString gives "" when there is no name.
     */
    @Override
    public String toString() {
        return nom;
    }
}
