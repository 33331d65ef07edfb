/*
 * Stores a file as a title, its name and the raw bytes in a LOB column. Single-table inheritance
 * keeps Foto rows in this same table, so a query on Document also returns photos.
 */
package MMediaObj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;

/** An uploaded file: its title, original file name and contents. */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class Document extends ObjecteSIPAN {

    private String titol;

    private String fitxer;

    @Lob
    private byte[] fitxerEnBytes;

    public Document() {
        super();
    }

    public Document(String idString) {
        super(idString);
    }

    public String getTitol() {
        return titol;
    }

    public void setTitol(String titol) {
        this.titol = titol;
    }

    /** The original file name. */
    public String getFitxer() {
        return fitxer;
    }

    public void setFitxer(String fitxer) {
        this.fitxer = fitxer;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes the document's
     * contents.
     */
    public byte[] getFitxerEnBytes() {
        return fitxerEnBytes;
    }

    public void setFitxerEnBytes(byte[] fitxerEnBytes) {
        this.fitxerEnBytes = fitxerEnBytes;
    }
}
