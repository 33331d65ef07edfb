/*
 * Persisted container for any number of polygon wrappers. The getter returns the live list, so
 * adding to it or removing from it is what changes the stored set.
 */
package cat.creaf.sipan.MGeometriaWrapper;

import MSIPANBasicObj.ObjecteSIPAN;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

@Entity
public class PoliPoligonWrapper extends ObjecteSIPAN {

    /**
     * Cascade ALL with orphan removal: a polygon taken out of the list is deleted along with its
     * link row in the named join table.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "PoliPoligonWrapper_poligons")
    private List<PoligonWrapper> poligons = new ArrayList<PoligonWrapper>();

    public PoliPoligonWrapper() {
        super();
    }

    public List<PoligonWrapper> getPoligons() {
        return poligons;
    }
}
