/*
 * Entity subclass of PersonaFisica that adds no fields of its own.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.PersonaFisica;
import javax.persistence.Entity;

@Entity
public class PersonaFisicaInformes extends PersonaFisica {

    public PersonaFisicaInformes() {
        super();
    }
}
