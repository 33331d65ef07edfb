/*
 * Entity subclass of PersonaJuridica that adds no fields, only a constructor.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.PersonaJuridica;
import javax.persistence.Entity;

@Entity
public class PersonaJuridicaInformes extends PersonaJuridica {

    public PersonaJuridicaInformes() {
        super();
    }
}
