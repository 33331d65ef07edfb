package Filtres;

import java.util.HashMap;
import java.util.Map;

/**
 * Criteria of a list query: named parameters (null values allowed), sort column and direction,
 * first row and row count. -1 for the first row or the count means no paging.
 */
public class Filtre {

    /**
     * Never null. Callers add criteria straight into this map through getParametres(), which
     * returns the map itself.
     */
    private Map<String, Object> parametres = new HashMap<String, Object>();
    private String ordenacio;
    private String direccio;
    /**
     * Both start at -1, so a new filter returns every row until paging is set.
     */
    private int primerRegistre = -1;
    private int numeroResultats = -1;

    public Map<String, Object> getParametres() {
        return parametres;
    }

    public String getOrdenacio() {
        return ordenacio;
    }

    public void setOrdenacio(String ordenacio) {
        this.ordenacio = ordenacio;
    }

    public String getDireccio() {
        return direccio;
    }

    public void setDireccio(String direccio) {
        this.direccio = direccio;
    }

    public int getPrimerRegistre() {
        return primerRegistre;
    }

    public void setPrimerRegistre(int primerRegistre) {
        this.primerRegistre = primerRegistre;
    }

    public int getNumeroResultats() {
        return numeroResultats;
    }

    public void setNumeroResultats(int numeroResultats) {
        this.numeroResultats = numeroResultats;
    }
}
