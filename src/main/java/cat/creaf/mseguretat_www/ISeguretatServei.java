package cat.creaf.mseguretat_www;

import MSeguretatObj.SIPANAuthority;
import MSeguretatObj.Usuari;

/** The signed-in user and the authorities it may hold. */
public interface ISeguretatServei {

    /**
     * SeguretatServei returns null here when nobody has signed in.
     */
    Usuari getUsuariLogginat();

    SIPANAuthority getAuthority(String authority);
}
