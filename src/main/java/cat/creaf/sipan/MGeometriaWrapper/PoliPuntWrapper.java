/*
 * Persisted container for any number of point wrappers. The getter returns the live list, so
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
public class PoliPuntWrapper extends ObjecteSIPAN {

    /**
     * Cascade ALL with orphan removal: a point taken out of the list is deleted along with its
     * link row in the named join table.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "PoliPuntWrapper_punts")
    private List<PuntWrapper> punts = new ArrayList<PuntWrapper>();

    public PoliPuntWrapper() {
        super();
    }

    public List<PuntWrapper> getPunts() {
        return punts;
    }
}
