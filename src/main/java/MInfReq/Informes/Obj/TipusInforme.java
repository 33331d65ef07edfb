/*
 * A report type with a name, a code codiTipus and an owning Organitzacio.
 * TipusPasTramitacioInforme points to one of these through its tipusInforme link, and toString
 * shows the name, or null when unset.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class TipusInforme extends ObjecteSIPAN {

    private String nom;

    private String codiTipus;

    @ManyToOne
    private Organitzacio organitzacio;

    public TipusInforme() {
        super();
    }

    public TipusInforme(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getCodiTipus() {
        return codiTipus;
    }

    public void setCodiTipus(String codiTipus) {
        this.codiTipus = codiTipus;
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
