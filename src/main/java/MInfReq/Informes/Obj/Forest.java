/*
 * A stored forest with a name, catalogue and ownership texts and one municipality. Reports refer
 * to forests through the Informe_forests join table, so one forest can appear in many reports.
 */
package MInfReq.Informes.Obj;

import GLimAdmObjOO.Municipi;
import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class Forest extends ObjecteSIPAN {

    private String nom;

    private String cataleg;

    private String propietat;

    @ManyToOne
    private Municipi municipi;

    public Forest() {
        super();
    }

    /**
     * Builds a forest with the given id text instead of the default.
     */
    public Forest(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getCataleg() {
        return cataleg;
    }

    public void setCataleg(String cataleg) {
        this.cataleg = cataleg;
    }

    public String getPropietat() {
        return propietat;
    }

    public void setPropietat(String propietat) {
        this.propietat = propietat;
    }

    public Municipi getMunicipi() {
        return municipi;
    }

    public void setMunicipi(Municipi municipi) {
        this.municipi = municipi;
    }

    /**
     * Prints only the name, so two forests with the same name look alike in a list, and an unnamed
     * forest prints null.
     */
    @Override
    public String toString() {
        return nom;
    }
}
