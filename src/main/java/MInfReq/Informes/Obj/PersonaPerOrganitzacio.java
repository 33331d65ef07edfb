/*
 * Join entity pairing one Persona with one Organitzacio. SIPANDAO's person lookups select persons
 * through these rows by organisation id, so a person with no row for an organisation never matches
 * the "IdOrg" or permitted-organisations filters.
 */
package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANBasicObj.Persona;
import MSIPANGeneral.Organitzacio;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/** Links a person to the organisation that registered it. */
@Entity
public class PersonaPerOrganitzacio extends ObjecteSIPAN {

    @ManyToOne
    private Persona persona;

    @ManyToOne
    private Organitzacio organitzacio;

    public PersonaPerOrganitzacio() {
        super();
    }

    public PersonaPerOrganitzacio(String idString) {
        super(idString);
    }

    /**
     * Write-only here: there is no getter, yet the DAO's HQL reads persona.idString.
     */
    public void setPersona(Persona persona) {
        this.persona = persona;
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    public void setOrganitzacio(Organitzacio organitzacio) {
        this.organitzacio = organitzacio;
    }
}
