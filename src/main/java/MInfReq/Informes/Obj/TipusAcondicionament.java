/*
 * A named conditioning type owned by one Organitzacio through a many-to-one link; each
 * organisation can hold its own set of these. toString returns the name, or null when it is unset.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class TipusAcondicionament extends ObjecteSIPAN {

    private String nom;

    @ManyToOne
    private Organitzacio organitzacio;

    public TipusAcondicionament() {
        super();
    }

    public TipusAcondicionament(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    public void setOrganitzacio(Organitzacio organitzacio) {
        this.organitzacio = organitzacio;
    }

    @Override
    public String toString() {
        return nom;
    }
}
