/*
 * The stored AMNGIR forestry part of a report, held one-to-one by Informe.informeForestalAMNGIR
 * with cascade. It has one estate, an authorised surface, a capacity fraction, and roads that are
 * owned children.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/** The forestry data of a report of the AMNGIR organisation: an estate and its roads. */
@Entity
public class InformeForestalAMNGIR extends ObjecteSIPAN {

    /**
     * mappedBy makes Vial's informeForestal field the owner of the link, so each road added here
     * must have that field pointing to this object. orphanRemoval deletes a road dropped from the
     * list.
     */
    @OneToMany(mappedBy = "informeForestal", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Vial> llistaVials = new ArrayList<Vial>();

    /**
     * A single estate, unlike the list in InformeForestal. Several of these objects may share the
     * same estate.
     */
    @ManyToOne
    private Finca finca;

    /**
     * Both measures are primitive doubles and read 0.0 when never set.
     */
    private double superficieAutoritzada;

    private double fraccioCabuda;

    public InformeForestalAMNGIR() {
        super();
    }

    public InformeForestalAMNGIR(String idString) {
        super(idString);
    }

    public List<Vial> getLlistaVials() {
        return llistaVials;
    }

    public Finca getFinca() {
        return finca;
    }

    public void setFinca(Finca finca) {
        this.finca = finca;
    }

    public double getSuperficieAutoritzada() {
        return superficieAutoritzada;
    }

    public void setSuperficieAutoritzada(double superficieAutoritzada) {
        this.superficieAutoritzada = superficieAutoritzada;
    }

    public double getFraccioCabuda() {
        return fraccioCabuda;
    }

    public void setFraccioCabuda(double fraccioCabuda) {
        this.fraccioCabuda = fraccioCabuda;
    }
}
