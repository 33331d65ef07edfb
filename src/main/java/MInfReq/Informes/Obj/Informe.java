/*
 * A stored report with identity data (year, number, registry numbers, dates), who asked for it and
 * who handles it, themes, places, processing steps, agreements, attached media and optional
 * forestry data. Places, steps and agreements are owned children whose link is kept by each
 * child's back-reference. Themes, sectors, forests and related reports are join-table links to
 * shared rows. Documents, images, geometry and the two forestry parts are saved and deleted along
 * with the report.
 */
package MInfReq.Informes.Obj;

import MMediaObj.Document;
import MMediaObj.Foto;
import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANBasicObj.Persona;
import MSIPANBasicObj.TipusOrganisme;
import MSIPANGeneral.AreaOrganitzacio;
import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.Tecnic;
import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A report ("informe") of an organisation. Its code is its report number; the year, the number
 * and the entry registry number have an int and an Integer accessor each over one field.
 */
@Entity
public class Informe extends ObjecteSIPAN {

    private String titol;

    private boolean esEliminat;

    /**
     * A primitive int, so a report never given a year reads 0. For the same reason getAnnoInteger
     * never returns null.
     */
    private int anno;

    /**
     * Boxed, so a report can exist without a number. In that case getCodiInforme returns null and
     * toString begins with " - ".
     */
    private Integer numeroInforme;

    /**
     * Boxed like the report number. The int setter can only set a value; only
     * setNumeroRegistreEntradaInteger(null) clears it.
     */
    private Integer numeroRegistreEntrada;

    /**
     * TemporalType.DATE keeps only the day, so any time of day in a Date set here is lost once the
     * report is reloaded.
     */
    @Temporal(TemporalType.DATE)
    private Date dataEntradaInforme;

    @Temporal(TemporalType.DATE)
    private Date dataCaducitatInforme;

    @ManyToOne
    private TipusViaEntrada viaEntrada;

    @ManyToOne
    private Organitzacio organitzacio;

    @ManyToOne
    private TipusInforme tipusInforme;

    @ManyToOne
    private AreaOrganitzacio areaGestio;

    @ManyToOne
    private Tecnic tecnic;

    /**
     * The promoter and the applicant types both point at TipusOrganisme. The applicant is held as
     * two separate optional persons, one external and one internal.
     */
    @ManyToOne
    private TipusOrganisme tipusPromotor;

    @ManyToOne
    private Persona promotor;

    @ManyToOne
    private TipusOrganisme tipusSolicitant;

    @ManyToOne
    private Persona solicitantExtern;

    @ManyToOne
    private Persona solicitantIntern;

    @ManyToOne
    private TematicaComuInforme tematicaComuInforme;

    /**
     * A many-to-many link with its own join table and no cascade. Removing a theme from this list
     * deletes only the link; the theme row stays.
     */
    @ManyToMany
    @JoinTable(name = "Informe_temesParticularsInforme")
    private List<TematicaParticularInforme> temesParticularsInforme = new ArrayList<TematicaParticularInforme>();

    /**
     * A boxed Double, so an amount never set stays null instead of 0.0.
     */
    private Double quantitat;

    @Temporal(TemporalType.DATE)
    private Date dataSubvencio;

    /**
     * Declared 4000 characters long, like localitzacio, historial and the other long text fields.
     */
    @Column(length = 4000)
    private String concepte;

    private String referenciaCadastral;

    @Column(length = 4000)
    private String localitzacio;

    /**
     * The link is kept by AmbitInforme.informe, so call setInforme(this) on each place added here.
     * With cascade ALL the places are saved and deleted with the report, and orphanRemoval deletes
     * a place removed from this list.
     */
    @OneToMany(mappedBy = "informe", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<AmbitInforme> ambitsInforme = new ArrayList<AmbitInforme>();

    /**
     * Sectors and forests are shared rows linked through their own join tables. There is no
     * cascade, so a sector or forest added here is not saved along with the report.
     */
    @ManyToMany
    @JoinTable(name = "Informe_sectors")
    private List<Sector> sectors = new ArrayList<Sector>();

    @ManyToMany
    @JoinTable(name = "Informe_forests")
    private List<Forest> forests = new ArrayList<Forest>();

    @Column(length = 4000)
    private String historial;

    /**
     * The explicit column names separate the report that holds the list from the related report.
     * The link goes one way only: adding B to A's list does not put A in B's list.
     */
    @ManyToMany
    @JoinTable(name = "Informe_informesRelacionats",
        joinColumns = @JoinColumn(name = "informe_idString"),
        inverseJoinColumns = @JoinColumn(name = "relacionat_idString"))
    private List<Informe> informesRelacionats = new ArrayList<Informe>();

    /**
     * Owned like the places: each step needs setInforme(this), and removing a step from the list
     * deletes it.
     */
    @OneToMany(mappedBy = "informe", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<PasTramitacioInformes> passosTramitacio = new ArrayList<PasTramitacioInformes>();

    /**
     * The working-day, hour and day counters are primitive ints, so a counter never set reads 0.
     */
    private int diesHabilsFora;

    @Column(length = 4000)
    private String observacionsTramitacio;

    private int horesTotalInvertit;

    private int diesTotals;

    @Temporal(TemporalType.DATE)
    private Date dataSortidaInforme;

    /**
     * Unlike the entry registry number, this one is a primitive int, so an unset value reads 0 and
     * cannot be told apart from an actual 0.
     */
    private int numeroRegistreSortida;

    @ManyToOne
    private TipusEmisorInforme tipusEmisorInforme;

    @Column(length = 4000)
    private String condicionsParticulars;

    private String ubicacioFisica;

    /**
     * Owned like the places: each agreement needs setInforme(this) so that it is stored with this
     * report.
     */
    @OneToMany(mappedBy = "informe", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Acord> acords = new ArrayList<Acord>();

    /**
     * A one-to-many link through a join table instead of a foreign key in the media row. With
     * cascade ALL and orphanRemoval, removing a document from the list deletes the document
     * itself, not only the link.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "Informe_documents")
    private List<Document> documents = new ArrayList<Document>();

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "Informe_imatges")
    private List<Foto> imatges = new ArrayList<Foto>();

    /**
     * Geometry and both forestry parts cascade ALL, so saving or deleting the report saves or
     * deletes them too. There is no orphanRemoval, so setting one of them to null drops the link
     * but keeps the old row.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private GeometriaWrapper geometria;

    @OneToOne(cascade = CascadeType.ALL)
    private InformeForestal infForestal;

    @OneToOne(cascade = CascadeType.ALL)
    private InformeForestalAMNGIR informeForestalAMNGIR;

    public Informe() {
        super();
    }

    public Informe(String idString) {
        super(idString);
    }

    public String getTitol() {
        return titol;
    }

    public void setTitol(String titol) {
        this.titol = titol;
    }

    public void setEsEliminat(boolean esEliminat) {
        this.esEliminat = esEliminat;
    }

    public int getAnno() {
        return anno;
    }

    /**
     * Boxes the primitive year, so a report with no year gives 0, never null.
     */
    public Integer getAnnoInteger() {
        return Integer.valueOf(anno);
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    /**
     * Takes an int, so it always leaves a number in place. Only setNumeroInformeInteger(null) can
     * remove it.
     */
    public void setNumeroInforme(int numeroInforme) {
        this.numeroInforme = Integer.valueOf(numeroInforme);
    }

    public Integer getNumeroInformeInteger() {
        return numeroInforme;
    }

    public void setNumeroInformeInteger(Integer numeroInforme) {
        this.numeroInforme = numeroInforme;
    }

    /** The report number as text, or null when the report has none yet. */
    public String getCodiInforme() {
        // Example: number 42 gives "42", and a null number gives null rather than the text "null".
        return numeroInforme == null ? null : numeroInforme.toString();
    }

    /** Same as {@link #getCodiInforme()}. */
    public String getCodi() {
        return getCodiInforme();
    }

    public void setNumeroRegistreEntrada(int numeroRegistreEntrada) {
        this.numeroRegistreEntrada = Integer.valueOf(numeroRegistreEntrada);
    }

    public Integer getNumeroRegistreEntradaInteger() {
        return numeroRegistreEntrada;
    }

    public void setNumeroRegistreEntradaInteger(Integer numeroRegistreEntrada) {
        this.numeroRegistreEntrada = numeroRegistreEntrada;
    }

    public Date getDataEntradaInforme() {
        return dataEntradaInforme;
    }

    public void setDataEntradaInforme(Date dataEntradaInforme) {
        this.dataEntradaInforme = dataEntradaInforme;
    }

    public Date getDataCaducitatInforme() {
        return dataCaducitatInforme;
    }

    public void setDataCaducitatInforme(Date dataCaducitatInforme) {
        this.dataCaducitatInforme = dataCaducitatInforme;
    }

    public TipusViaEntrada getViaEntrada() {
        return viaEntrada;
    }

    public void setViaEntrada(TipusViaEntrada viaEntrada) {
        this.viaEntrada = viaEntrada;
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    public void setOrganitzacio(Organitzacio organitzacio) {
        this.organitzacio = organitzacio;
    }

    public TipusInforme getTipusInforme() {
        return tipusInforme;
    }

    public void setTipusInforme(TipusInforme tipusInforme) {
        this.tipusInforme = tipusInforme;
    }

    public String getTipusInformeString() {
        return tipusInforme == null ? "" : tipusInforme.toString();
    }

    public AreaOrganitzacio getAreaGestio() {
        return areaGestio;
    }

    public void setAreaGestio(AreaOrganitzacio areaGestio) {
        this.areaGestio = areaGestio;
    }

    public Tecnic getTecnic() {
        return tecnic;
    }

    public void setTecnic(Tecnic tecnic) {
        this.tecnic = tecnic;
    }

    public TipusOrganisme getTipusPromotor() {
        return tipusPromotor;
    }

    public void setTipusPromotor(TipusOrganisme tipusPromotor) {
        this.tipusPromotor = tipusPromotor;
    }

    public Persona getPromotor() {
        return promotor;
    }

    public void setPromotor(Persona promotor) {
        this.promotor = promotor;
    }

    public TipusOrganisme getTipusSolicitant() {
        return tipusSolicitant;
    }

    public void setTipusSolicitant(TipusOrganisme tipusSolicitant) {
        this.tipusSolicitant = tipusSolicitant;
    }

    public Persona getSolicitantExtern() {
        return solicitantExtern;
    }

    public void setSolicitantExtern(Persona solicitantExtern) {
        this.solicitantExtern = solicitantExtern;
    }

    public Persona getSolicitantIntern() {
        return solicitantIntern;
    }

    public void setSolicitantIntern(Persona solicitantIntern) {
        this.solicitantIntern = solicitantIntern;
    }

    public TematicaComuInforme getTematicaComuInforme() {
        return tematicaComuInforme;
    }

    public void setTematicaComuInforme(TematicaComuInforme tematicaComuInforme) {
        this.tematicaComuInforme = tematicaComuInforme;
    }

    /**
     * Returns the mapped list itself, as do the other list getters, and none of these lists has a
     * setter. Callers change the links by editing the returned list.
     */
    public List<TematicaParticularInforme> getTemesParticularsInforme() {
        return temesParticularsInforme;
    }

    public Double getQuantitat() {
        return quantitat;
    }

    public void setQuantitat(Double quantitat) {
        this.quantitat = quantitat;
    }

    public Date getDataSubvencio() {
        return dataSubvencio;
    }

    public void setDataSubvencio(Date dataSubvencio) {
        this.dataSubvencio = dataSubvencio;
    }

    public String getConcepte() {
        return concepte;
    }

    public void setConcepte(String concepte) {
        this.concepte = concepte;
    }

    public String getReferenciaCadastral() {
        return referenciaCadastral;
    }

    public void setReferenciaCadastral(String referenciaCadastral) {
        this.referenciaCadastral = referenciaCadastral;
    }

    public String getLocalitzacio() {
        return localitzacio;
    }

    public void setLocalitzacio(String localitzacio) {
        this.localitzacio = localitzacio;
    }

    /**
     * A place added to this list also needs place.setInforme(this), because the place's field owns
     * the link.
     */
    public List<AmbitInforme> getAmbitsInforme() {
        return ambitsInforme;
    }

    public List<Sector> getSectors() {
        return sectors;
    }

    public List<Forest> getForests() {
        return forests;
    }

    public String getHistorial() {
        return historial;
    }

    public void setHistorial(String historial) {
        this.historial = historial;
    }

    public List<Informe> getInformesRelacionats() {
        return informesRelacionats;
    }

    public List<PasTramitacioInformes> getPassosTramitacio() {
        return passosTramitacio;
    }

    public int getDiesHabilsFora() {
        return diesHabilsFora;
    }

    public void setDiesHabilsFora(int diesHabilsFora) {
        this.diesHabilsFora = diesHabilsFora;
    }

    public String getObservacionsTramitacio() {
        return observacionsTramitacio;
    }

    public void setObservacionsTramitacio(String observacionsTramitacio) {
        this.observacionsTramitacio = observacionsTramitacio;
    }

    public int getHoresTotalInvertit() {
        return horesTotalInvertit;
    }

    public int getDiesTotals() {
        return diesTotals;
    }

    public Date getDataSortidaInforme() {
        return dataSortidaInforme;
    }

    public void setDataSortidaInforme(Date dataSortidaInforme) {
        this.dataSortidaInforme = dataSortidaInforme;
    }

    public int getNumeroRegistreSortida() {
        return numeroRegistreSortida;
    }

    public void setNumeroRegistreSortida(int numeroRegistreSortida) {
        this.numeroRegistreSortida = numeroRegistreSortida;
    }

    public TipusEmisorInforme getTipusEmisorInforme() {
        return tipusEmisorInforme;
    }

    public void setTipusEmisorInforme(TipusEmisorInforme tipusEmisorInforme) {
        this.tipusEmisorInforme = tipusEmisorInforme;
    }

    public String getCondicionsParticulars() {
        return condicionsParticulars;
    }

    public void setCondicionsParticulars(String condicionsParticulars) {
        this.condicionsParticulars = condicionsParticulars;
    }

    public String getUbicacioFisica() {
        return ubicacioFisica;
    }

    public void setUbicacioFisica(String ubicacioFisica) {
        this.ubicacioFisica = ubicacioFisica;
    }

    public List<Acord> getAcords() {
        return acords;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public List<Foto> getImatges() {
        return imatges;
    }

    public GeometriaWrapper getGeometria() {
        return geometria;
    }

    public void setGeometria(GeometriaWrapper geometria) {
        this.geometria = geometria;
    }

    public InformeForestal getInfForestal() {
        return infForestal;
    }

    public void setInfForestal(InformeForestal infForestal) {
        this.infForestal = infForestal;
    }

    public InformeForestalAMNGIR getInformeForestalAMNGIR() {
        return informeForestalAMNGIR;
    }

    public void setInformeForestalAMNGIR(InformeForestalAMNGIR informeForestalAMNGIR) {
        this.informeForestalAMNGIR = informeForestalAMNGIR;
    }

    /** "&lt;code&gt; - &lt;title&gt;": the service cuts the title back out of this text. */
    @Override
    public String toString() {
        String codi = getCodi();
        // Example: number 7 with title "Poda" gives "7 - Poda"; with no number it gives " - Poda";
        // a null title prints as "null".
        return (codi == null ? "" : codi) + " - " + titol;
    }
}
