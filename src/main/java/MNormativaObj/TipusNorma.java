/*
 * Entity with only the inherited id and state; new instances start at id "-1".
 */
package MNormativaObj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusNorma extends ObjecteSIPAN {

    public TipusNorma() {
        super();
    }
}
