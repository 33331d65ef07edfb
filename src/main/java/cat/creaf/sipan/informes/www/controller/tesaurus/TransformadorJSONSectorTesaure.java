/*
 * Converts a Sector into a JSONObject with its id, code and name, plus the id and name of the
 * object returned by getEnp; null or any other type returns null.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import JSON.TransformadorJSON;

import MInfReq.Informes.Obj.Sector;

import org.json.JSONObject;

class TransformadorJSONSectorTesaure implements TransformadorJSON
{


    public TransformadorJSONSectorTesaure()
    {

    }

    public JSONObject transformar(Object obj)
    {
        if (obj!=null && obj instanceof Sector)
        {
            JSONObject objecte=new JSONObject() ;
            Sector s=(Sector)obj;

            objecte.put("id", s.getIdString());
            objecte.put("codi", s.getCodi());
            objecte.put("nom", s.getNom());
            // Without an Enp both keys get empty strings rather than being dropped, so clients
            // always see idenp and nomenp.
            objecte.put("idenp", s.getEnp() == null ? "" : s.getEnp().getIdString());
            objecte.put("nomenp", s.getEnp() == null ? "" : s.getEnp().getNom());
            
            return objecte;

        }
        else return null;
    }

}
