/*
 * Loads a report by the "idinforme" parameter, checks that the logged-in user may edit it, and
 * then either saves posted location data or builds the model for the location editing page. When
 * "accio" is "1", the whole request parameter map goes to the service's desarUbicacio and the
 * answer is a redirect. Otherwise the model receives JSON strings for the report's selected
 * scopes, park sectors and forests, the lists offered for selection, and lookup and date values.
 * Private helpers turn domain lists into JSON arrays. Two public methods do the reverse: each
 * empties a report list in place and refills it from a table's "_records" JSON. Both services come
 * in through setters and are used without null checks.
 */
package cat.creaf.sipan.informes.www.controller;

import Dates.AritmeticaDates;

import GLimAdmObjOO.Comarca;
import GLimAdmObjOO.Municipi;
import GLimAdmObjOO.Provincia;

import MInfReq.Informes.Obj.AmbitInforme;
import MInfReq.Informes.Obj.Forest;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.Sector;

import MSeguretatObj.Usuari;

import Utilitats.TransformadorDades;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class EditarUbicacioInformeController extends AbstractController
{
  private IInformesService informesService;
  private ISeguretatServei seguretatServei;
  /**
   * Shared by the save branch and convertirDadesAmbitsJSON to record failures.
   */
  private final static Logger logger = Logger.getLogger(EditarUbicacioInformeController.class);

  
  /**
   * Every model value goes into one raw HashMap, whichever branch runs. The report is loaded and
   * the permission check made before the branch, so saving and displaying both depend on that
   * check.
   */
  @Override
  protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception 
  {
    HashMap hm=new HashMap();
    
    //Obtenim les dades de l'informe
    String id=request.getParameter("idinforme");
    hm.put("idinforme", id);
    // The report is used without a null check in both branches below.
    Informe informe=informesService.getInforme(id);
    hm.put("informe", informe);
    
    //comprovem que l'usuari tingui permisos per editar l'informe
    Usuari usuari=seguretatServei.getUsuariLogginat();
    informesService.comprovarPermisosEdicioInforme(informe, usuari);

    String urlSortida="Informes/editarUbicacio";
    String accio=request.getParameter("accio");
    
    // Comparing from the literal side is null-safe, so a request with no "accio" takes the display
    // branch.
    if ("1".equals(accio))
    {
        HashMap<String,String>parametres=TransformadorDades.convertirHttpServletRequestToHashMap(request);
        //Acció desar
        try
        {
            // Receives every request parameter, not only the location fields.
            informesService.desarUbicacio(informe, parametres);
        }
        catch (Exception e)
        {
            // The error is logged and then rethrown, so it still reaches the framework and no
            // redirect is built.
            logger.error("ERROR_EDICIO_UBICACIO",e);
            throw e;
        }
        //Redirecció a la mateixa pàgina
        hm.put("idtoponim", informe.getIdString());
        // Returns to the same editing page by default; idinforme, idtoponim and resultat stay in
        // the model for the redirect.
        urlSortida="redirect:/informes/edicio/editarubicacio.htm";
        String novaUrl=request.getParameter("novaurl");
        if (novaUrl!=null && !"".equals(novaUrl) && esUrlLocal(novaUrl))
            urlSortida="redirect:"+novaUrl;

        // "0" marks a successful save.
        hm.put("resultat", "0");
    }
    else
    {
        //Mostrar pàgina
        boolean editable=true;
        // Always true in this branch.
        hm.put("editable", editable);

        List ambits=informe.getAmbitsInforme();
        // Gives null rather than "[]" when the report has no scope list.
        hm.put("ambitsseleccionatsjson", convertirAmbitsJSON(ambits));
        // The sector and forest helpers iterate without a null check, so these lists must not be
        // null.
        hm.put("sectorsparcseleccionatsjson", convertirSectorsParcJSON(informe.getSectors()));
        hm.put("forestsseleccionatsjson", convertirForestsJSON(informe.getForests()));
        // Only the sectors of the report's own organisation, and those of no ENP, are offered.
        hm.put("sectorsparcoferir", convertirSectorsParcJSON(informesService.getSectorsPerOrganitzacio(
                informe.getOrganitzacio() == null ? "" : informe.getOrganitzacio().getIdString())));
        // Every forest is offered, with no filter by organisation.
        hm.put("forestsoferir", convertirForestsJSON(informesService.getForests()));
        hm.put("provinciesjson", convertirProvinciesJSON(informesService.getProvincies()));
        
        //dades de les chosen
        hm.put("tipusViesEntrada", informesService.getTipusViesEntrada());
        hm.put("organitzacions", informesService.getOrganitzacions());
        hm.put("tipusInformes", informesService.getTipusInformes());
        // A missing date becomes "", not null, so the page always gets a string.
        hm.put("dataEntrada", informe.getDataEntradaInforme()==null?"":(AritmeticaDates.transformar(informe.getDataEntradaInforme()))); 
        hm.put("dataCaducitat", informe.getDataCaducitatInforme()==null?"":(AritmeticaDates.transformar(informe.getDataCaducitatInforme())));

        String ex=request.getParameter("exception");
        // resultat is copied from the request in both cases; exception is added only when it is
        // present and non-empty.
        if (ex==null || "".equals(ex))
            hm.put("resultat",request.getParameter("resultat"));
        else
        {
          hm.put("exception", ex);
          hm.put("resultat", request.getParameter("resultat"));
        }      
        // This is the server's own host name, not the client's, and it is null if the lookup
        // failed.
        hm.put("ip",getIP());
    }
    
    return new ModelAndView(urlSortida, hm);
  }
  

  /**
   * Writes one object per scope with keys id, nom, idmunicipi, municipi, idcomarca, comarca,
   * idprovincia and provincia. These are the same id keys that convertirDadesAmbitsJSON reads
   * back. Any missing part becomes "". The nom value prefers the municipality, then the comarca,
   * and is never taken from the province. For example, a scope with only a comarca gets nom =
   * comarca.toString() and idmunicipi "".
   */
  private String convertirAmbitsJSON(List<AmbitInforme> elements)
  {
      if (elements==null)
          return null;
      
      JSONArray array=new JSONArray();
      for (int i=0;i<elements.size();i++)
      {
          AmbitInforme ambit=elements.get(i);
          JSONObject objecte=new JSONObject();
          
        String nom="";
        if (ambit.getMunicipi()!=null)
            nom=ambit.getMunicipi().toString();
        else if (ambit.getComarca()!=null)
            nom=ambit.getComarca().toString();
        
        objecte.put("id",ambit.getIdString());
        objecte.put("nom", nom);
        objecte.put("idmunicipi", ambit.getMunicipi()==null?"":ambit.getMunicipi().getIdString());
        objecte.put("municipi", ambit.getMunicipi()==null?"":ambit.getMunicipi().getNom());
        objecte.put("idcomarca", ambit.getComarca()==null?"":ambit.getComarca().getIdString());
        objecte.put("comarca", ambit.getComarca()==null?"":ambit.getComarca().getNom());
        objecte.put("idprovincia",ambit.getProvincia()==null?"":ambit.getProvincia().getIdString());
        objecte.put("provincia",ambit.getProvincia()==null?"":ambit.getProvincia().getNom());
        
        array.put(objecte);
      }
      return array.toString();
  }
  
  /** Buida els àmbits de l'informe i els torna a omplir amb els que arriben al JSON de la taula.
     * 
     * @param json registres de la taula
     * @param informe informe a actualitzar
     */
    public void convertirDadesAmbitsJSON(String json, Informe informe)
    {
        // The report's own list is cleared before parsing. A blank or null json therefore leaves
        // the report with no scopes. A failure part-way leaves only the records read before it.
        List dades=informe.getAmbitsInforme();
        dades.clear();
        
        if (json!=null && json.trim().length()!=0)
        {
            try 
            {
                // Expected shape:
                // {"_records":[{"_oData":{"id":…,"idmunicipi":…,"idcomarca":…,"idprovincia":…}}]}.
                // getString throws when a key is absent, which ends the whole loop through the
                // catch.
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array=jsonObject.getJSONArray("_records");
                for (int i=0;i<array.length();i++)
                {
                    jsonObject=(array.getJSONObject(i)).getJSONObject("_oData");

                    //Primer busquem si l'àmbit existeix
                    String id=jsonObject.getString("id");
                    // An existing scope is reused when the service finds it by id. Otherwise the
                    // service creates a new one.
                    AmbitInforme dada=informesService.getAmbitInforme(id);
                    if (dada==null)
                        dada=informesService.createAmbitInforme();
                    dada.setInforme(informe);
                    
                    // The scope is added before its fields are set; later setters still show
                    // because the list holds the same object.
                    dades.add(dada);
                    
                    String idMunicipi=jsonObject.getString("idmunicipi");
                    String idComarca=jsonObject.getString("idcomarca");
                    String idProvincia=jsonObject.getString("idprovincia");
                    
                    // These locals start null for each record, so the priority chosen below
                    // depends only on ids sent in this record. For example, with idprovincia ""
                    // and idcomarca filled, the scope becomes the comarca even if a reused scope
                    // already held a province.
                    Municipi municipi=null;
                    Comarca comarca=null;
                    Provincia provincia=null;
                    // An empty id skips the setter, so a reused scope keeps its earlier
                    // municipality, comarca or province for that field.
                    if (!"".equals(idMunicipi))
                    {
                        municipi=informesService.getMunicipi(idMunicipi);
                        dada.setMunicipi(municipi);
                    }
                    if (!"".equals(idComarca))
                    {
                        comarca=informesService.getComarca(idComarca);
                        dada.setComarca(comarca);
                    }
                    if (!"".equals(idProvincia))
                    {
                        provincia=informesService.getProvincia(idProvincia);
                        dada.setProvincia(provincia);
                    }

                    //L'àmbit és la província, si no la comarca, si no el municipi
                    if (provincia!=null)
                        dada.setAmbit(provincia);
                    else if (comarca!=null)                
                        dada.setAmbit(comarca);
                    else
                        dada.setAmbit(municipi);
                }
            } 
            catch (Exception ex) 
            {
                // The error is swallowed. The caller is not told and keeps the partly rebuilt
                // list.
                logger.error("convertirDadesAmbitsJSON",ex);
            }
        }
    }

    /**
     * Gives each forest id, label and value, with label and value both set to toString(), in the
     * form an autocomplete list reads.
     */
    private String convertirForestsJSON(List<Forest> elements)
    {
        JSONArray array=new JSONArray();
        for (int i=0;i<elements.size();i++)
        {
            Forest forest=elements.get(i);
            JSONObject objecte=new JSONObject();
            objecte.put("id",forest.getIdString());
            objecte.put("label", forest.toString());
            objecte.put("value", forest.toString());
            
            array.put(objecte);
        }
        
        return array.toString();
    }
    
    /**
     * Same id/label/value layout as the forests. It serves both the selected and the offered
     * sectors.
     */
    private String convertirSectorsParcJSON(List<Sector> elements)
    {
        JSONArray array=new JSONArray();
        for (int i=0;i<elements.size();i++)
        {
            Sector sector=elements.get(i);
            JSONObject objecte=new JSONObject();
            objecte.put("id",sector.getIdString());
            objecte.put("label", sector.toString());
            objecte.put("value", sector.toString());
            
            array.put(objecte);
        }
        
        return array.toString();
    }
    
    private String convertirProvinciesJSON(List<Provincia> elements)
    {
        JSONArray array=new JSONArray();
        for (int i=0;i<elements.size();i++)
        {
            Provincia provincia=elements.get(i);
            JSONObject objecte=new JSONObject();
            objecte.put("id",provincia.getIdString());
            objecte.put("label", provincia.toString());
            objecte.put("value", provincia.toString());
            
            array.put(objecte);
        }
        
        return array.toString();
    }
 
    /**
     * Same clear-then-refill rule and "_records"/"_oData" shape as the scopes, but only "id" is
     * read. The looked-up sector is added as returned, and errors are logged and swallowed.
     */
    public void converirDadesSectorsJSON(String json, Informe informe)
    {
        List<Sector> dades=informe.getSectors();
        dades.clear();
        
        if (json!=null && json.trim().length()!=0)
        {
            try 
            {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array=jsonObject.getJSONArray("_records");
                for (int i=0;i<array.length();i++)
                {
                    jsonObject=(array.getJSONObject(i)).getJSONObject("_oData");

                    String id=jsonObject.getString("id");
                    Sector dada=informesService.getSectorENP(id);
                    dades.add(dada);
                }
            } 
            catch (Exception ex) 
            {
                logger.error("converirDadesSectorsJSON",ex);
            }
        }
    }
    
    /**
     * Gates the "novaurl" redirect.
     */
    private boolean esUrlLocal(String url)
    {
        try
        {
            URI uri=new URI(url);
            return uri.getScheme()==null && uri.getRawAuthority()==null;
        }
        catch (URISyntaxException e)
        {
            return false;
        }
    }
    
    /**
     * Returns the canonical name of the local host. On any failure the stack trace is printed and
     * null is returned.
     */
    private String getIP()
    {
        String ip=null;
        try
        {
             InetAddress i = InetAddress.getLocalHost();
             ip=i.getCanonicalHostName();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        return ip;
    }
    
    public IInformesService getInformesService()
    {
        return informesService;
    }
    
    /**
     * Injection point for the service that handleRequestInternal and both JSON readers use for
     * every lookup and save.
     */
    public void setInformesService(IInformesService service)
    {
        this.informesService=service;
    }

    /**
     * Set the value of seguretatServei
     *
     * @param seguretatServei new value of seguretatServei
     */
    public void setSeguretatServei(ISeguretatServei seguretatServei)
    {
        this.seguretatServei = seguretatServei;
    }

    /**
     * Get the value of seguretatServei
     *
     * @return the value of seguretatServei
     */
    public ISeguretatServei getSeguretatServei()
    {
        return seguretatServei;
    }
}
