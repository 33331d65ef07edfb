/*
 * Turns a PersonaFisica into a JSONObject holding its identity and contact fields, its
 * organisation id and two permission flags for the logged-in user. The organisation id comes from
 * informesService. The editar and esborrar flags come from calling the service's permission
 * checks, which signal refusal by throwing. Both services are injected through the setters and
 * must be set before transformar runs; informesService is used outside any try block.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MSIPANBasicObj.PersonaFisica;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import org.json.JSONObject;

public class TransformadorJSONPersonaFisicaTesaure implements TransformadorJSON {
    /**
     * Resolves the person's organisation and runs the edit and delete permission checks.
     */
    private IInformesService informesService;
    /**
     * Supplies the logged-in Usuari passed to each permission check.
     */
    private ISeguretatServei seguretatServei;

    @Override
    public JSONObject transformar(final Object obj) {
        // Null and objects of any other type give null; only a PersonaFisica is converted.
        if (obj != null && obj instanceof PersonaFisica) {
            final JSONObject objecte = new JSONObject();

            final PersonaFisica t = (PersonaFisica) obj;

            objecte.put("id", t.getIdString());
            // The key cognom1 takes the value of getCognoms, while cognom2 comes from getCognom2.
            objecte.put("cognom1", t.getCognoms());
            objecte.put("cognom2", t.getCognom2());
            objecte.put("adreca", t.getAdreca());
            objecte.put("codipostal", t.getCodiPostal());
            objecte.put("dni", t.getDNI());
            objecte.put("email", t.getEmail());
            objecte.put("fax", t.getFax());
            objecte.put("localitat", t.getLocalitat());
            objecte.put("nif", t.getNif());
            objecte.put("nom", t.getNom());
            objecte.put("numeroidentificacio", t.getNumeroIdentificacio());
            objecte.put("provincia", t.getProvincia());
            objecte.put("telefon_f", t.getTelefon());
            objecte.put("telefon_m", t.getTelefonMobil());
            // This call sits outside the try blocks, so an exception here escapes transformar and
            // no object is returned.
            objecte.put("idorganitzacio", this.informesService.getIdOrganitzacioDePersona(t));

            // Si la comprovació de permisos llança excepció, l'usuari no pot editar
            try {
                // The user lookup is inside the try, so a failure there also yields editar false.
                final Usuari usuari = this.seguretatServei.getUsuariLogginat();
                // Returning normally means permission is granted; any exception, of whatever type,
                // marks the person as not editable.
                this.informesService.comprovarPermisosEdicioPersonaFisica(t, usuari);
                objecte.put("editar", true);
            } catch (final Exception ex) {
                objecte.put("editar", false);
            }

            try {
                // The user is fetched again for the delete check, which is independent of the edit
                // check, so a person may be editable but not deletable.
                final Usuari usuari = this.seguretatServei.getUsuariLogginat();
                this.informesService.comprovarPermisosEsborrarPersonaFisica(t, usuari);
                objecte.put("esborrar", true);
            } catch (final Exception ex) {
                // Any exception from the lookup or the check gives esborrar false.
                objecte.put("esborrar", false);
            }

            return objecte;
        } else {
            return null;
        }
    }

    /**
     * @return the informesService
     */
    public IInformesService getInformesService() {
        return this.informesService;
    }

    /**
     * @param informesService
     *            the informesService to set
     */
    public void setInformesService(final IInformesService informesService) {
        this.informesService = informesService;
    }

    /**
     * @return the seguretatServei
     */
    public ISeguretatServei getSeguretatServei() {
        return this.seguretatServei;
    }

    /**
     * @param seguretatServei
     *            the seguretatServei to set
     */
    public void setSeguretatServei(final ISeguretatServei seguretatServei) {
        this.seguretatServei = seguretatServei;
    }
}
