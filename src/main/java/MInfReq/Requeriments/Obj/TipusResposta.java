/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class TipusResposta extends ObjecteSIPAN {

    public TipusResposta() {
        super();
    }

    public TipusResposta(String idString) {
        super(idString);
    }
}
