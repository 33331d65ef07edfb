/*
 * Entity subclass of Aprofitament that adds no fields, only constructors.
 */
package MInfReq.Informes.Obj;

import javax.persistence.Entity;

@Entity
public class Solicitud extends Aprofitament {

    public Solicitud() {
        super();
    }

    public Solicitud(String idString) {
        super(idString);
    }
}
