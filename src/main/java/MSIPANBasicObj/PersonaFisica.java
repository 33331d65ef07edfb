/*
 * Holds a natural person's surnames, NIF and contact details, read by SIPANDAO's filters and sort
 * keys. toString builds the display name. The DAO's full-name lookup compares against "cognoms,
 * nom", which equals toString only when there is no second surname and no surrounding spaces:
 * cognoms "C1", cognom2 "C2", nom "N" shows "C1 C2, N" but matches "C1, N".
 */
package MSIPANBasicObj;

import javax.persistence.Entity;

/**
 * A natural person. Each surname and the NIF are one field read under several getter names
 * (getCognoms/get1rCognom, get2nCognom/getCognom2, getNif/getDNI/getNumeroIdentificacio).
 */
@Entity
public class PersonaFisica extends Persona {

    private String cognoms;
    private String cognom2;
    /**
     * The DAO maps both sort keys "nif" and "dni" to this column.
     */
    private String nif;
    private String adreca;
    private String codiPostal;
    private String email;
    private String fax;
    private String localitat;
    private String provincia;
    private String telefon;
    private String telefonMobil;

    public PersonaFisica() {
        super();
    }

    /** The first surname. */
    public String getCognoms() {
        return cognoms;
    }

    public void setCognoms(String cognoms) {
        this.cognoms = cognoms;
    }

    /**
     * Reads the same field as getCognoms; there is no matching setter, so write it with
     * setCognoms.
     */
    public String get1rCognom() {
        return cognoms;
    }

    public String get2nCognom() {
        return cognom2;
    }

    /**
     * Writes cognom2, which both get2nCognom and getCognom2 read.
     */
    public void set2nCognom(String cognom2) {
        this.cognom2 = cognom2;
    }

    public String getCognom2() {
        return cognom2;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public String getDNI() {
        return nif;
    }

    public String getNumeroIdentificacio() {
        return nif;
    }

    public String getAdreca() {
        return adreca;
    }

    public void setAdreca(String adreca) {
        this.adreca = adreca;
    }

    public String getCodiPostal() {
        return codiPostal;
    }

    public void setCodiPostal(String codiPostal) {
        this.codiPostal = codiPostal;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * fax and provincia have getters but no setters in this class.
     */
    public String getFax() {
        return fax;
    }

    public String getLocalitat() {
        return localitat;
    }

    public void setLocalitat(String localitat) {
        this.localitat = localitat;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getTelefonMobil() {
        return telefonMobil;
    }

    public void setTelefonMobil(String telefonMobil) {
        this.telefonMobil = telefonMobil;
    }

    /** "1rCognom [2nCognom], Nom", or the name alone when there is no first surname. */
    public String toString() {
        // A null or blank first surname falls back to the name alone, even when a second surname
        // is set: cognoms null, cognom2 "C2", nom "N" gives "N".
        if (cognoms == null || cognoms.trim().length() == 0) {
            return getNom();
        }
        // Both surnames are trimmed for display: cognoms " C1 " gives "C1".
        StringBuilder text = new StringBuilder(cognoms.trim());
        if (cognom2 != null && cognom2.trim().length() > 0) {
            text.append(' ').append(cognom2.trim());
        }
        // The name is appended as is; StringBuilder writes a null name as the text "null", giving
        // "C1, null".
        text.append(", ").append(getNom());
        return text.toString();
    }
}
