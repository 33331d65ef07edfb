/*
 * Persisted container for any number of line wrappers. The getter returns the live list, so adding
 * to it or removing from it is what changes the stored set.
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
public class PoliLiniaWrapper extends ObjecteSIPAN {

    /**
     * Cascade ALL with orphan removal: a line taken out of the list is deleted along with the link
     * row in the named join table.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "PoliLiniaWrapper_linies")
    private List<LiniaWrapper> linies = new ArrayList<LiniaWrapper>();

    public PoliLiniaWrapper() {
        super();
    }

    public List<LiniaWrapper> getLinies() {
        return linies;
    }
}
