/*
 * A stored agreement on a report: its type, a follow-up degree, and long free-text concept and
 * observations.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class Acord extends ObjecteSIPAN {

    /**
     * This field owns the link for Informe.acords, which is mapped by it. setInforme must be
     * called for an agreement added to that list to be stored with its report.
     */
    @ManyToOne
    private Informe informe;

    @ManyToOne
    private TipusAcord tipusAcord;

    /**
     * Boxed, so an agreement saved without a degree reads null. The setter takes an int, so it can
     * set a degree but cannot put null back.
     */
    private Integer grauSeguiment;

    /**
     * Both text columns are declared 4000 characters long, instead of the provider's default
     * length.
     */
    @Column(length = 4000)
    private String concepte;

    @Column(length = 4000)
    private String observacions;

    public Acord() {
        super();
    }

    public Acord(String idString) {
        super(idString);
    }

    public void setInforme(Informe informe) {
        this.informe = informe;
    }

    public TipusAcord getTipusAcord() {
        return tipusAcord;
    }

    public void setTipusAcord(TipusAcord tipusAcord) {
        this.tipusAcord = tipusAcord;
    }

    public Integer getGrauSeguiment() {
        return grauSeguiment;
    }

    public void setGrauSeguiment(int grauSeguiment) {
        this.grauSeguiment = Integer.valueOf(grauSeguiment);
    }

    public String getConcepte() {
        return concepte;
    }

    public void setConcepte(String concepte) {
        this.concepte = concepte;
    }

    public String getObservacions() {
        return observacions;
    }

    public void setObservacions(String observacions) {
        this.observacions = observacions;
    }
}
