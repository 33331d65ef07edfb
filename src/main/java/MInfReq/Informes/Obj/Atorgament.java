/*
 * A stored granted harvest, kept in its own table and listed in InformeForestal.llistaAtorgaments.
 */
package MInfReq.Informes.Obj;

import javax.persistence.Entity;

@Entity
public class Atorgament extends Aprofitament {

    public Atorgament() {
        super();
    }

    public Atorgament(String idString) {
        super(idString);
    }
}
