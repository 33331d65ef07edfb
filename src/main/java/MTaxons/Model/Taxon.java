/*
 * Persistent species entity with getters for genus and name; nothing shown sets them, so their
 * values come only from persistence.
 */
package MTaxons.Model;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

/** A species: genus and (specific) name. */
@Entity
public class Taxon extends ObjecteSIPAN {

    private String genere;

    private String nom;

    public Taxon() {
        super();
    }

    public String getGenere() {
        return genere;
    }

    public String getNom() {
        return nom;
    }
}
