/*
 * An issuer type for reports: a name, the Organitzacio it belongs to and a year anno. anno is a
 * plain int, so it reads 0 when never set. toString returns the name, or null when unset.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class TipusEmisorInforme extends ObjecteSIPAN {

    private String nom;

    @ManyToOne
    private Organitzacio organitzacio;

    private int anno;

    public TipusEmisorInforme() {
        super();
    }

    public TipusEmisorInforme(String idString) {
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

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    @Override
    public String toString() {
        return nom;
    }
}
