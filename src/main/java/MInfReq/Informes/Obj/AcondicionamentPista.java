/*
 * A stored stretch of track to condition, linked to one forestry report and one conditioning type,
 * with the requested and granted lengths kept side by side.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** A stretch of track to be conditioned, asked for and granted, in a forestry report. */
@Entity
public class AcondicionamentPista extends ObjecteSIPAN {

    /**
     * This field owns the link for InformeForestal.llistaAcondicionaments, which is mapped by it.
     * A stretch added to that list is stored with no report unless setInformeForestal is also
     * called.
     */
    @ManyToOne
    private InformeForestal informeForestal;

    @ManyToOne
    private TipusAcondicionament tipusAcondicionament;

    /**
     * Both lengths are primitive doubles, so a length never set reads 0.0, not null.
     */
    private double longitudTramSolicitat;

    private double longitudTramAtorgat;

    public AcondicionamentPista() {
        super();
    }

    public AcondicionamentPista(String idString) {
        super(idString);
    }

    public void setInformeForestal(InformeForestal informeForestal) {
        this.informeForestal = informeForestal;
    }

    public TipusAcondicionament getTipusAcondicionament() {
        return tipusAcondicionament;
    }

    public void setTipusAcondicionament(TipusAcondicionament tipusAcondicionament) {
        this.tipusAcondicionament = tipusAcondicionament;
    }

    public double getLongitudTramSolicitat() {
        return longitudTramSolicitat;
    }

    public void setLongitudTramSolicitat(double longitudTramSolicitat) {
        this.longitudTramSolicitat = longitudTramSolicitat;
    }

    public double getLongitudTramAtorgat() {
        return longitudTramAtorgat;
    }

    public void setLongitudTramAtorgat(double longitudTramAtorgat) {
        this.longitudTramAtorgat = longitudTramAtorgat;
    }
}
