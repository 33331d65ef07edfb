/*
 * Converts a PersonaJuridica into a JSONObject with its id, CIF, name and type, the organisation
 * id looked up through the informes service, and editar and esborrar flags for the logged-in user.
 * Both services are injected through the setters after the no-argument constructor. The
 * organisation lookup sits outside any try, so informesService must be set before transformar
 * runs. A missing seguretatServei is caught by the permission blocks and only turns both flags
 * false.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MSIPANBasicObj.PersonaJuridica;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import org.json.JSONObject;

class TransformadorJSONPersonaJuridicaTesaure implements TransformadorJSON
{

    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public TransformadorJSONPersonaJuridicaTesaure()
    {

    }

    public JSONObject transformar(Object obj)
    {
        // Null or any object that is not a PersonaJuridica yields null instead of an exception.
        if (obj!=null && obj instanceof PersonaJuridica)
        {
            JSONObject objecte=new JSONObject() ;
            PersonaJuridica t=(PersonaJuridica)obj;

            objecte.put("id", t.getIdString());
            objecte.put("cif", t.getCIF());
            objecte.put("nom", t.getNom());
            // A missing type is shown with the literal label NO DEFINIT.
            objecte.put("tipus", t.getTipus()==null?"NO DEFINIT":t.getTipus().getNom());
            // With no type the value is null, and org.json's put removes the key for a null value,
            // so idtipus is then absent rather than null.
            objecte.put("idtipus", t.getTipus()==null?null:t.getTipus().getIdString());
            // This call is outside the permission try blocks, so any exception it throws
            // propagates out of transformar instead of becoming a flag.
            objecte.put("idorganitzacio", informesService.getIdOrganitzacioDePersona(t));

            Usuari usuari=null;
            // The permission check reports refusal by throwing. Reaching the put means the user
            // may edit, and any exception, including one from fetching the user, records false.
            try
            {
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEdicioPersonaJuridica(t,usuari);
                objecte.put("editar", true);
            }
            catch(Exception ex)
            {
                objecte.put("editar", false);
            }

            // Deletion is checked separately from editing, so a person can be editable but not
            // deletable, or the reverse.
            try
            {
                usuari = seguretatServei.getUsuariLogginat();
                informesService.comprovarPermisosEsborrarPersonaJuridica(t,usuari);
                objecte.put("esborrar", true);
            }
            catch(Exception ex)
            {
                objecte.put("esborrar", false);
            }
            
            return objecte;

        }
        else return null;
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }

    public ISeguretatServei getSeguretatServei() {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei) {
        this.seguretatServei = seguretatServei;
    }

}
