package MSeguretatObj;

import MInfReq.Informes.Obj.PermisUsuariAreaInforme;
import MSIPANBasicObj.ObjecteSIPAN;
import MSIPANGeneral.Organitzacio;
import MSIPANGeneral.Tecnic;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/**
 * A user who signs in: login and password, global authorities, and the permissions it holds per
 * organisation and per area (rows that point back to it through their idUsuari column).
 */
@Entity
public class Usuari extends ObjecteSIPAN {

    /**
     * Two users can't share a login. loadUserByUsername finds users by this name.
     */
    @Column(unique = true)
    private String nomUsuari;

    private String contrasenya;

    @ManyToMany
    @JoinTable(name = "Usuari_authorities")
    private List<SIPANAuthority> authorities = new ArrayList<SIPANAuthority>();

    @ManyToOne
    private Tecnic tecnic;

    @ManyToOne
    private Organitzacio organitzacio;

    /**
     * The permission rows own the idUsuari column, so adding to or removing from this list and
     * permisosArea writes nothing to it. Change the permission rows themselves.
     */
    @OneToMany
    @JoinColumn(name = "idUsuari", insertable = false, updatable = false)
    private List<PermisUsuariOrganitzacioAuthority> permisosOrganitzacio =
            new ArrayList<PermisUsuariOrganitzacioAuthority>();

    @OneToMany
    @JoinColumn(name = "idUsuari", insertable = false, updatable = false)
    private List<PermisUsuariAreaInforme> permisosArea = new ArrayList<PermisUsuariAreaInforme>();

    public Usuari() {
        super();
    }

    public String getNomUsuari() {
        return nomUsuari;
    }

    /** The password, as stored. */
    public String getContrasenya() {
        return contrasenya;
    }

    /**
     * This is the live list, so changes reach the join table when the user is saved.
     */
    public List<SIPANAuthority> getAuthorities() {
        return authorities;
    }

    public Tecnic getTecnic() {
        return tecnic;
    }

    /** The id of the user's technician, or null when the user is not one. */
    public String getIdTecnic() {
        return tecnic == null ? null : tecnic.getIdString();
    }

    public Organitzacio getOrganitzacio() {
        return organitzacio;
    }

    /** A new list, which the caller may change, of the user's organisation permissions for the authority. */
    public List<PermisUsuariOrganitzacioAuthority> getOrganitzacionsPerAuthority(String authority) {
        // For example, with permissions (A, org1) and (B, org2), asking for A gives only the
        // first. A null authority gives an empty list.
        List<PermisUsuariOrganitzacioAuthority> resultat = new ArrayList<PermisUsuariOrganitzacioAuthority>();
        for (PermisUsuariOrganitzacioAuthority permis : permisosOrganitzacio) {
            if (authority != null && authority.equals(permis.getAuthority())) {
                resultat.add(permis);
            }
        }
        return resultat;
    }

    /** Whether the user holds the authority for the organisation; false when either is null. */
    public boolean teAuthorityPerOrganitzacio(String authority, String idOrganitzacio) {
        if (authority == null || idOrganitzacio == null) {
            return false;
        }
        for (PermisUsuariOrganitzacioAuthority permis : permisosOrganitzacio) {
            if (authority.equals(permis.getAuthority()) && idOrganitzacio.equals(permis.getIdOrganitzacio())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the live list, unlike the copy that getOrganitzacionsPerAuthority returns.
     */
    public List<PermisUsuariAreaInforme> getAreesAmbPermisInforme() {
        return permisosArea;
    }
}
