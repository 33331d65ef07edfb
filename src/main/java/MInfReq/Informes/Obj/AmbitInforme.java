/*
 * A stored link between a report and one place. It has three optional references, one each for
 * municipality, comarca and province. The setAmbit overloads choose the field by the argument's
 * static type, and toString shows the most specific place that is set.
 */
package MInfReq.Informes.Obj;

import GLimAdmObjOO.Comarca;
import GLimAdmObjOO.Municipi;
import GLimAdmObjOO.Provincia;
import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** One place (municipality, comarca or province) a report covers. */
@Entity
public class AmbitInforme extends ObjecteSIPAN {

    /**
     * This field owns the link for Informe.ambitsInforme, which is mapped by it. A place added to
     * that list needs setInforme to keep its report.
     */
    @ManyToOne
    private Informe informe;

    @ManyToOne
    private Municipi municipi;

    @ManyToOne
    private Comarca comarca;

    @ManyToOne
    private Provincia provincia;

    public AmbitInforme() {
        super();
    }

    public AmbitInforme(String idString) {
        super(idString);
    }

    public void setInforme(Informe informe) {
        this.informe = informe;
    }

    public Municipi getMunicipi() {
        return municipi;
    }

    public void setMunicipi(Municipi municipi) {
        this.municipi = municipi;
    }

    public Comarca getComarca() {
        return comarca;
    }

    public void setComarca(Comarca comarca) {
        this.comarca = comarca;
    }

    public Provincia getProvincia() {
        return provincia;
    }

    public void setProvincia(Provincia provincia) {
        this.provincia = provincia;
    }

    /**
     * Each overload sets only the field that matches the argument's declared type and leaves the
     * other two as they are. So setAmbit(comarca) after setAmbit(municipi) keeps the municipality,
     * and toString still shows the municipality.
     */
    public void setAmbit(Provincia provincia) {
        this.provincia = provincia;
    }

    public void setAmbit(Comarca comarca) {
        this.comarca = comarca;
    }

    public void setAmbit(Municipi municipi) {
        this.municipi = municipi;
    }

    /** The name of the most specific place set (municipality, then comarca, then province), or "". */
    @Override
    public String toString() {
        // The place is chosen before its name is read. If a municipality is set but has a null
        // name, the result is "" even when a comarca is also set; the code does not fall back to
        // the broader place.
        String nom = null;
        if (municipi != null) {
            nom = municipi.getNom();
        } else if (comarca != null) {
            nom = comarca.getNom();
        } else if (provincia != null) {
            nom = provincia.getNom();
        }
        return nom == null ? "" : nom;
    }
}
