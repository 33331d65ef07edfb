/*
 * Entity holding only the inherited id and state; constructors pass the id through.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusTasca extends ObjecteSIPAN {

    public TipusTasca() {
        super();
    }

    public TipusTasca(String idString) {
        super(idString);
    }
}
