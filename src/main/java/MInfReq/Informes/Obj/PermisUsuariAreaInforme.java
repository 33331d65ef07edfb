package MInfReq.Informes.Obj;

import MSIPANBasicObj.ObjecteSIPAN;
import javax.persistence.Entity;

/**
 * A user's permission on the reports of one area. The ids are plain columns; idUsuari is the
 * column MSeguretatObj.Usuari reads its list of area permissions by.
 */
@Entity
public class PermisUsuariAreaInforme extends ObjecteSIPAN {

    /**
     * These ids are plain strings, not relations, so storing checks none of them against a user,
     * area or organisation. idUsuari has no getter.
     */
    private String idUsuari;

    private String idArea;

    private String idOrganitzacio;

    public PermisUsuariAreaInforme() {
        super();
    }

    public PermisUsuariAreaInforme(String idString) {
        super(idString);
    }

    public String getIdArea() {
        return idArea;
    }

    public String getIdOrganitzacio() {
        return idOrganitzacio;
    }
}
