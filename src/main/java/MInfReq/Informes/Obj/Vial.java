/*
 * A road stretch that belongs to one InformeForestalAMNGIR, with the requested and granted stretch
 * lengths and an average width stored as doubles. The report link can be set but has no getter
 * here.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** A road stretch of an AMNGIR forestry report. */
@Entity
public class Vial extends ObjecteSIPAN {

    @ManyToOne
    private InformeForestalAMNGIR informeForestal;

    /**
     * Primitive doubles default to 0.0, so an unset length or width cannot be told apart from a
     * stored zero.
     */
    private double longitudTramSolicitat;

    private double longitudTramAtorgat;

    private double ampladaMitjana;

    public Vial() {
        super();
    }

    public Vial(String idString) {
        super(idString);
    }

    public void setInformeForestal(InformeForestalAMNGIR informeForestal) {
        this.informeForestal = informeForestal;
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

    public double getAmpladaMitjana() {
        return ampladaMitjana;
    }

    public void setAmpladaMitjana(double ampladaMitjana) {
        this.ampladaMitjana = ampladaMitjana;
    }
}
