/*
 * A step type of report processing: a name, the Organitzacio it belongs to, the TipusInforme it
 * applies to, the ints ordre and anno, and notes of up to 4000 characters. PasTramitacioInformes
 * refers to one of these as its step, and toString returns the name.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class TipusPasTramitacioInforme extends ObjecteSIPAN {

    private String nom;

    /**
     * Named org, not organitzacio as in the sibling types, so HQL paths must say org.
     */
    @ManyToOne
    private Organitzacio org;

    @ManyToOne
    private TipusInforme tipusInforme;

    /**
     * Plain ints: ordre and anno read 0 when never set.
     */
    private int ordre;

    private int anno;

    @Column(length = 4000)
    private String observacions;

    public TipusPasTramitacioInforme() {
        super();
    }

    public TipusPasTramitacioInforme(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public Organitzacio getOrg() {
        return org;
    }

    public void setOrg(Organitzacio org) {
        this.org = org;
    }

    public TipusInforme getTipusInforme() {
        return tipusInforme;
    }

    public void setTipusInforme(TipusInforme tipusInforme) {
        this.tipusInforme = tipusInforme;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    public String getObservacions() {
        return observacions;
    }

    public void setObservacions(String observacions) {
        this.observacions = observacions;
    }

    @Override
    public String toString() {
        return nom;
    }
}
