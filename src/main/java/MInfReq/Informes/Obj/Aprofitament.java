/*
 * The abstract stored harvest line shared by requests and grants: species, operator, diameter
 * class, volume and tree count, linked to one forestry report.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MTaxons.Model.Taxon;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;

/**
 * A timber harvest of a forestry report: asked for (Solicitud) or granted (Atorgament). One table
 * per subclass: with a single table Hibernate loads both kinds into each of the report's two lists.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class Aprofitament extends ObjecteSIPAN {

    /**
     * Both subclasses inherit this field, so llistaSolicituds and llistaAtorgaments in
     * InformeForestal can each be mapped by "informeForestal". The field must be set for the rows
     * in either list to keep their report.
     */
    @ManyToOne
    private InformeForestal informeForestal;

    @ManyToOne
    private Taxon taxon;

    private String operador;

    /**
     * The diameter class, volume and tree count are primitives, so any of them never set reads as
     * 0.
     */
    private int classeDiametrica;

    private double volum;

    private int numeroPeus;

    /**
     * The constructors are protected, so only Solicitud and Atorgament create harvests. JPA needs
     * a no-argument constructor on each entity.
     */
    protected Aprofitament() {
        super();
    }

    protected Aprofitament(String idString) {
        super(idString);
    }

    public void setInformeForestal(InformeForestal informeForestal) {
        this.informeForestal = informeForestal;
    }

    public Taxon getTaxon() {
        return taxon;
    }

    public void setTaxon(Taxon taxon) {
        this.taxon = taxon;
    }

    public String getOperador() {
        return operador;
    }

    public void setOperador(String operador) {
        this.operador = operador;
    }

    public int getClasseDiametrica() {
        return classeDiametrica;
    }

    public void setClasseDiametrica(int classeDiametrica) {
        this.classeDiametrica = classeDiametrica;
    }

    public double getVolum() {
        return volum;
    }

    public void setVolum(double volum) {
        this.volum = volum;
    }

    public int getNumeroPeus() {
        return numeroPeus;
    }

    public void setNumeroPeus(int numeroPeus) {
        this.numeroPeus = numeroPeus;
    }
}
