/*
 * Entity with only the inherited id and state; both constructors pass the id through.
 */
package MInfReq.Requeriments.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

@Entity
public class Resposta extends ObjecteSIPAN {

    public Resposta() {
        super();
    }

    public Resposta(String idString) {
        super(idString);
    }
}
