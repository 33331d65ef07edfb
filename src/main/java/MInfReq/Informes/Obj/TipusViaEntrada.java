/*
 * A named way in by which something enters; no organisation link. toString returns the name, or
 * null when unset.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusViaEntrada extends ObjecteSIPAN {

    private String nom;

    public TipusViaEntrada() {
        super();
    }

    public TipusViaEntrada(String idString) {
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
