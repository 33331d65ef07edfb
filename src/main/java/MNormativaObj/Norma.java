/*
 * Entity with only the inherited id and state; new instances start at id "-1".
 */
package MNormativaObj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Norma extends ObjecteSIPAN {

    public Norma() {
        super();
    }
}
