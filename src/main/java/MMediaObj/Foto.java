package MMediaObj;

import javax.persistence.Entity;

/** An image file; stored in the Document table. */
@Entity
public class Foto extends Document {

    /**
     * Adds no fields; only its type sets its rows apart from other Documents.
     */
    public Foto() {
        super();
    }
}
