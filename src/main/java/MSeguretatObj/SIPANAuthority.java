/*
 * Persistent role entity keyed by its name, which serves as Acegi's GrantedAuthority; equals,
 * hashCode and toString all work from that single name.
 */
package MSeguretatObj;

import javax.persistence.Entity;
import javax.persistence.Id;
import org.acegisecurity.GrantedAuthority;

/** A role such as "ROLE_INFORMES_ADMINISTRATIU". Two authorities are equal when their names are. */
@Entity
public class SIPANAuthority implements GrantedAuthority {

    /**
     * The role name is the primary key, so no two stored authorities can share a name.
     */
    @Id
    private String authority;

    public SIPANAuthority() {
    }

    public SIPANAuthority(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SIPANAuthority)) {
            return false;
        }
        String altra = ((SIPANAuthority) o).getAuthority();
        // Unlike Tecnic, two authorities whose names are both null count as equal here.
        return authority == null ? altra == null : authority.equals(altra);
    }

    public int hashCode() {
        return authority == null ? 0 : authority.hashCode();
    }

    public String toString() {
        return authority;
    }
}
