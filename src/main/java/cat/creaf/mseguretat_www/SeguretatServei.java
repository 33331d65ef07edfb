/*
 * Bridges Acegi security to the stored users. getUsuariLogginat reads the name from the thread's
 * security context and loads that user through the DAO. loadUserByUsername turns a stored Usuari
 * into Acegi's User so the login can check the password. The static helpers test a list of
 * authorities by exact name or by prefix, and report whether a real, non-anonymous sign-in exists.
 * setDAO must run before any instance method.
 */
package cat.creaf.mseguretat_www;

import MSIPANGeneral.SIPANDAO;

import MSeguretatObj.SIPANAuthority;
import MSeguretatObj.Usuari;

import java.util.List;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.anonymous.AnonymousAuthenticationToken;
import org.acegisecurity.userdetails.User;
import org.acegisecurity.userdetails.UserDetails;
import org.acegisecurity.userdetails.UserDetailsService;
import org.acegisecurity.userdetails.UsernameNotFoundException;

/**
 * The users stored in the database: the one signed in (Acegi's security context), and the
 * details Acegi's login checks the password against.
 */
public class SeguretatServei implements ISeguretatServei, UserDetailsService {

    private SIPANDAO dao;

    public void setDAO(SIPANDAO dao) {
        this.dao = dao;
    }

    /** The stored user named by the security context, or null when nobody has signed in. */
    public Usuari getUsuariLogginat() {
        Authentication autenticacio = SecurityContextHolder.getContext().getAuthentication();
        // An anonymous token is not null, so in that case this looks up the anonymous principal's
        // name and returns whatever the DAO finds; getHiHaUsuariLogginat is the check that
        // excludes it.
        return autenticacio == null ? null : dao.getUsuari(autenticacio.getName());
    }

    public SIPANAuthority getAuthority(String authority) {
        return dao.getAuthority(authority);
    }

    public UserDetails loadUserByUsername(String nom) throws UsernameNotFoundException {
        Usuari usuari = dao.getUsuari(nom);
        if (usuari == null) {
            // Acegi's contract expects this exception rather than a null return for an unknown
            // name.
            throw new UsernameNotFoundException(nom);
        }
        List<SIPANAuthority> authorities = usuari.getAuthorities();
        // The four true flags mark the account as enabled, not expired, with unexpired
        // credentials, and not locked; the password is passed as stored for Acegi to compare.
        return new User(usuari.getNomUsuari(), usuari.getContrasenya(), true, true, true, true,
                authorities.toArray(new GrantedAuthority[authorities.size()]));
    }

    /**
     * Exact, case-sensitive comparison of names; an empty list gives false.
     */
    public static boolean compleixPermisos(List<? extends SIPANAuthority> authorities, String authority) {
        for (SIPANAuthority a : authorities) {
            if (a.getAuthority().equals(authority)) {
                return true;
            }
        }
        return false;
    }

    /** True when some authority's name starts with the given prefix. */
    public static boolean compleixPermisNomParcial(List<? extends SIPANAuthority> authorities, String prefix) {
        for (SIPANAuthority a : authorities) {
            // For example, prefix "ROLE_INFORMES" matches "ROLE_INFORMES_ADMINISTRATIU"; an empty
            // prefix matches any authority.
            if (a.getAuthority().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean getHiHaUsuariLogginat() {
        Authentication autenticacio = SecurityContextHolder.getContext().getAuthentication();
        // An anonymous token can report itself as authenticated, so it is excluded explicitly.
        return autenticacio != null && autenticacio.isAuthenticated() && !(autenticacio instanceof AnonymousAuthenticationToken);
    }
}
