package MSIPANBasicObj;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/** A natural or legal person. All kinds share the table Persona (column DTYPE tells them apart). */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class Persona extends ObjecteSIPAN {

    /**
     * The name both kinds of person share. Each subclass's toString builds on it.
     */
    private String nom;

    public Persona() {
        super();
    }

    public Persona(String idString) {
        super(idString);
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }
}
