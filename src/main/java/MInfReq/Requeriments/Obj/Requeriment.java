/*
 * Holds a requirement's code, year, owning organisation, location and description of up to 4000
 * characters each, title, pictures and a link to an Informe, all readable here but never set. The
 * pictures belong to the requirement: cascade ALL saves and deletes each Foto with it. Sectors are
 * shared many-to-many through Requeriment_sectors.
 */
package MInfReq.Requeriments.Obj;

import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.Sector;
import MMediaObj.Foto;
import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.AreaOrganitzacio;
import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.Tecnic;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/**
 * A requirement. Number, technician, type, area and sectors are stored for the DAO's queries only
 * and have no accessors.
 */
@Entity
public class Requeriment extends ObjecteSIPAN {

    private String codi;

    /**
     * A plain int, so a year never set reads 0.
     */
    private int anno;

    @ManyToOne
    private Organitzacio organitzacio;

    @Column(length = 4000)
    private String localitzacio;

    @Column(length = 4000)
    private String descripcio;

    /**
     * getImatges returns this same list, so adding to or removing from it is what gets saved; with
     * orphanRemoval a removed Foto is deleted, not just unlinked.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "Requeriment_imatges")
    private List<Foto> imatges = new ArrayList<Foto>();

    private String titol;

    private int numero;

    @ManyToOne
    private Informe informe;

    @ManyToOne
    private Tecnic tecnic;

    @ManyToOne
    private TipusRequeriment tipusRequeriment;

    @ManyToOne
    private AreaOrganitzacio areaGestio;

    @ManyToMany
    @JoinTable(name = "Requeriment_sectors")
    private List<Sector> sectors = new ArrayList<Sector>();

    public Requeriment() {
        super();
    }

    public Requeriment(String idString) {
        super(idString);
    }

    public String getCodi() {
        return codi;
    }

    public int getAnno() {
        return anno;
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    public String getLocalitzacio() {
        return localitzacio;
    }

    public String getDescripcio() {
        return descripcio;
    }

    public List<Foto> getImatges() {
        return imatges;
    }

    public String getTitol() {
        return titol;
    }

    public Informe getInforme() {
        return informe;
    }
}
