/*
 * The stored forestry part of a report, held one-to-one by Informe.infForestal with cascade. It
 * keeps estates, track conditionings, and the harvests requested and granted. Estates are shared
 * through a join table. The other three lists are owned children that are saved and deleted
 * together with this object.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

/** The forestry data of a report: estates, track conditioning and harvests asked for and granted. */
@Entity
public class InformeForestal extends ObjecteSIPAN {

    /**
     * Estates are shared rows linked through a join table. Removing one from the list deletes only
     * the link, not the estate.
     */
    @ManyToMany
    @JoinTable(name = "InformeForestal_llistaFinques")
    private List<Finca> llistaFinques = new ArrayList<Finca>();

    /**
     * mappedBy names the child's informeForestal field, which is where the link is stored. Callers
     * add to the list and also set the child's back-reference. orphanRemoval deletes a child
     * removed from the list.
     */
    @OneToMany(mappedBy = "informeForestal", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<AcondicionamentPista> llistaAcondicionaments = new ArrayList<AcondicionamentPista>();

    /**
     * Requests and grants are kept in separate lists of separate subclasses, and both lists are
     * mapped by the inherited informeForestal field.
     */
    @OneToMany(mappedBy = "informeForestal", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Solicitud> llistaSolicituds = new ArrayList<Solicitud>();

    @OneToMany(mappedBy = "informeForestal", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Atorgament> llistaAtorgaments = new ArrayList<Atorgament>();

    /**
     * A primitive double, so it reads 0.0 when never set.
     */
    private double areaSolicitada;

    private String numeroExpedientDarp;

    public InformeForestal() {
        super();
    }

    public InformeForestal(String idString) {
        super(idString);
    }

    public List<Finca> getLlistaFinques() {
        return llistaFinques;
    }

    public List<AcondicionamentPista> getLlistaAcondicionaments() {
        return llistaAcondicionaments;
    }

    public List<Solicitud> getLlistaSolicituds() {
        return llistaSolicituds;
    }

    public List<Atorgament> getLlistaAtorgaments() {
        return llistaAtorgaments;
    }

    public double getAreaSolicitada() {
        return areaSolicitada;
    }

    public void setAreaSolicitada(double areaSolicitada) {
        this.areaSolicitada = areaSolicitada;
    }

    public String getNumeroExpedientDarp() {
        return numeroExpedientDarp;
    }

    public void setNumeroExpedientDarp(String numeroExpedientDarp) {
        this.numeroExpedientDarp = numeroExpedientDarp;
    }
}
