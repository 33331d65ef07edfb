/*
 * A named theme tied to one Organitzacio through a many-to-one link, so each row belongs to a
 * single organisation while an organisation can own many themes. toString shows only the name.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class TematicaParticularInforme extends ObjecteSIPAN {

    private String nom;

    @ManyToOne
    private Organitzacio organitzacio;

    public TematicaParticularInforme() {
        super();
    }

    public TematicaParticularInforme(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    public void setOrganitzacio(Organitzacio organitzacio) {
        this.organitzacio = organitzacio;
    }

    /**
     * Returns nom as is, giving null for a theme without a name.
     */
    @Override
    public String toString() {
        return nom;
    }
}
