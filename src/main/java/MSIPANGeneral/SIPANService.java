/*
 * Delegates each lookup straight to the SIPANDAO it was given: persons, municipalities, counties,
 * provinces, organisation areas and technicians. It adds no logic of its own, so results, nulls
 * and exceptions are whatever the DAO gives back.
 */
package MSIPANGeneral;

import Filtres.Filtre;

import GLimAdmObjOO.Comarca;
import GLimAdmObjOO.Municipi;
import GLimAdmObjOO.Provincia;

import MSIPANBasicObj.PersonaFisica;
import MSIPANBasicObj.PersonaJuridica;

import java.util.List;

/** The general lookups every module's service offers, through the module's DAO. */
public class SIPANService {

    private SIPANDAO dao;

    /**
     * Must be called before any lookup. Every method dereferences dao, so with none set each one
     * throws NullPointerException.
     */
    public void setDAO(SIPANDAO dao) {
        this.dao = dao;
    }

    public List<PersonaFisica> getPersonesFisiques(Filtre filtre) {
        return dao.getPersonesFisiques(filtre);
    }

    public List<PersonaJuridica> getPersonesJuridiques(Filtre filtre) {
        return dao.getPersonesJuridiques(filtre);
    }

    public Municipi getMunicipi(String idMunicipi) {
        return dao.getMunicipi(idMunicipi);
    }

    public Comarca getComarca(String idComarca) {
        return dao.getComarca(idComarca);
    }

    public Provincia getProvincia(String idProvincia) {
        return dao.getProvincia(idProvincia);
    }

    public List<Provincia> getProvincies() {
        return dao.getProvincies();
    }

    public List<AreaOrganitzacio> getAreesOrganitzacions(String idOrganitzacio, int any) {
        return dao.getAreesOrganitzacions(idOrganitzacio, any);
    }

    public List<Tecnic> getTecnics(String idOrganitzacio) {
        return dao.getTecnics(idOrganitzacio);
    }
}
