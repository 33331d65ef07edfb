/*
 * Stored permission row that pairs a user id, an authority name and an organisation id as plain
 * strings. Only the organisation and the authority have getters, and InformesDAO queries the user
 * id through its field.
 */
package cat.creaf.sipan.administracio.model;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

/** Grants a user (idUsuari) an authority within one organisation (idOrganitzacio). */
@Entity
public class PermisUsuariOrganitzacioAuthority extends ObjecteSIPAN {

    private String idUsuari;

    private String authority;

    private String idOrganitzacio;

    public PermisUsuariOrganitzacioAuthority() {
        super();
    }

    public String getIdOrganitzacio() {
        return idOrganitzacio;
    }

    public String getAuthority() {
        return authority;
    }
}
