/*
 * A coded, named sector within one ENP. Requeriment refers to many sectors through the join table
 * Requeriment_sectors, and one sector can be shared by many requirements.
 */
package MInfReq.Informes.Obj;

import MENPsObj.ENP;
import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** A sector of a protected area (ENP). */
@Entity
public class Sector extends ObjecteSIPAN {

    private String codi;

    private String nom;

    @ManyToOne
    private ENP enp;

    public Sector() {
        super();
    }

    public Sector(String idString) {
        super(idString);
    }

    public String getCodi() {
        return codi;
    }

    public void setCodi(String codi) {
        this.codi = codi;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public ENP getEnp() {
        return enp;
    }

    public void setEnp(ENP enp) {
        this.enp = enp;
    }

    /**
     * Returns nom unchanged, so an unnamed sector gives null.
     */
    @Override
    public String toString() {
        return nom;
    }
}
