/*
 * Compares municipalities for sorting by name; a null municipality counts the same as one with a
 * null name.
 */
package GLimAdmComparadors;

import GLimAdmObjOO.Municipi;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders municipalities alphabetically by name (Catalan collation); null names go first. */
public class ComparadorMunicipiNom implements Comparator<Municipi> {

    /**
     * The Catalan collator sorts accented letters with their base letters, so "Àger" comes before
     * "Alp" instead of after "Z".
     */
    private final Collator collator = Collator.getInstance(new Locale("ca"));

    public int compare(Municipi a, Municipi b) {
        String nomA = (a == null) ? null : a.getNom();
        String nomB = (b == null) ? null : b.getNom();
        if (nomA == null) {
            return (nomB == null) ? 0 : -1;
        }
        if (nomB == null) {
            return 1;
        }
        return collator.compare(nomA, nomB);
    }
}
