/*
 * A named agreement type with no organisation link; toString returns the name, or null when unset.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusAcord extends ObjecteSIPAN {

    private String nom;

    public TipusAcord() {
        super();
    }

    public TipusAcord(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    @Override
    public String toString() {
        return nom;
    }
}
