/*
 * Builds the layer control JSON for map views by filling the tree inherited from
 * GeneradorJSONControlCapes with localized names. Each getJSON method runs one construeix method
 * and returns the inherited toString() as the JSON text. All three builders add the same two base
 * layers, orto and topo, pointing at one WMS tile-cache URL, and select orto. The informes and
 * requeriments builders also add a group holding one layer. The resource bundles live in fields
 * that are shared between calls.
 */
package cat.creaf.sipan.informes.www.controller;

import cat.creaf.sia.sipan.cartografia_www.GeneradorJSONControlCapes;

import java.util.Locale;
import java.util.ResourceBundle;

public class GeneradorJSONControlCapesInfReq extends GeneradorJSONControlCapes
{
    /**
     * Reloaded only when a non-null locale is given; otherwise the bundles from an earlier call
     * are reused.
     */
    private ResourceBundle bundleInformes;
    private ResourceBundle bundleSIPAN;
    
    /**
     * Tornem el JSON del control de capes amb el valors dels literals.
     */
    public String getJSONCapesInformes(Locale loc)
    {
        this.construeixCapesInformes(loc);
        // The text comes from the inherited toString(), after the layers are built.
        return this.toString();
    }

    /**
     * Tornem el JSON del control de capes d'edició de la cartografia d'un informe amb el valors dels literals.
     */
    public String getJSONCapesEditarCartoInformes(Locale loc)
    {
        this.construeixCapesEditarCartoInformes(loc);
        return this.toString();
    }    
    
    public String getJSONCapesRequeriments(Locale loc)
    {
        this.construeixCapesRequeriments(loc);
        return this.toString();
    }
    
    /**
     * Construeix la llista de capes per la cartografia d'un informe
     */
    public void construeixCapesEditarCartoInformes(Locale loc)
    {
        // With a null locale on a fresh instance both bundles stay null, and every label then
        // appears as its raw key.
        if (loc!=null)
        {
            bundleSIPAN = ResourceBundle.getBundle("Literals.MSIPAN", loc);
            bundleInformes= ResourceBundle.getBundle("cat.creaf.sipan.informes.literals.Informes", loc);
        }

        // The group is created with id "baselayers". Layers join it by that id, and attributes
        // then name each layer by its own id, such as "orto".
        this.afegeixElementArbre(getValorLoc(bundleSIPAN,"capaBase"),"baselayers",null);
        
        this.afegeixElementCapa("baselayers", "orto", this.getValorLoc(bundleSIPAN,"ortofotos"), "orto");
        this.afegeixAtributElement("orto", "url", "http://sagitari.icc.cat/tilecache/tilecache.py?");
        this.afegeixAtributElement("orto", "layertype", "wms");

        this.afegeixElementCapa("baselayers", "topo", this.getValorLoc(bundleSIPAN,"topografic5m"), "topo");
        this.afegeixAtributElement("topo", "url", "http://sagitari.icc.cat/tilecache/tilecache.py?");
        this.afegeixAtributElement("topo", "layertype", "wms");
        
        // Orto is the layer shown first.
        this.seleccionaCapa("orto");
    }
    
    /**
     * Construeix la llista de capes pels informes
     */
    public void construeixCapesInformes(Locale loc)
    {
        if (loc!=null)
        {
            bundleSIPAN = ResourceBundle.getBundle("Literals.MSIPAN", loc);
            bundleInformes= ResourceBundle.getBundle("cat.creaf.sipan.informes.literals.Informes", loc);
        }

        this.afegeixElementArbre(getValorLoc(bundleSIPAN,"capaBase"),"baselayers",null);
        this.afegeixElementArbre(getValorLoc(bundleInformes,"informes"),"informes",null);
        
        this.afegeixElementCapa("baselayers", "orto", this.getValorLoc(bundleSIPAN,"ortofotos"), "orto");
        this.afegeixAtributElement("orto", "url", "http://sagitari.icc.cat/tilecache/tilecache.py?");
        this.afegeixAtributElement("orto", "layertype", "wms");

        this.afegeixElementCapa("baselayers", "topo", this.getValorLoc(bundleSIPAN,"topografic5m"), "topo");
        this.afegeixAtributElement("topo", "url", "http://sagitari.icc.cat/tilecache/tilecache.py?");
        this.afegeixAtributElement("topo", "layertype", "wms");
        
        // The group and its single layer share the "informes" label.
        this.afegeixElementCapa("informes", "li_informes", this.getValorLoc(bundleInformes,"informes"), "INFORMES_GEOMETRIA_G");
        
        this.seleccionaCapa("orto");
    }

    public void construeixCapesRequeriments(Locale loc)
    {
        if (loc!=null)
        {
            bundleSIPAN = ResourceBundle.getBundle("Literals.MSIPAN", loc);
            bundleInformes= ResourceBundle.getBundle("cat.creaf.sipan.informes.literals.Informes", loc);
        }

        this.afegeixElementArbre(getValorLoc(bundleSIPAN,"capaBase"),"baselayers",null);
        this.afegeixElementArbre(getValorLoc(bundleInformes,"requeriments"),"requeriments",null);
        
        this.afegeixElementCapa("baselayers", "orto", this.getValorLoc(bundleSIPAN,"ortofotos"), "orto");
        this.afegeixAtributElement("orto", "url", "http://sagitari.icc.cat/tilecache/tilecache.py?");
        this.afegeixAtributElement("orto", "layertype", "wms");

        this.afegeixElementCapa("baselayers", "topo", this.getValorLoc(bundleSIPAN,"topografic5m"), "topo");
        this.afegeixAtributElement("topo", "url", "http://sagitari.icc.cat/tilecache/tilecache.py?");
        this.afegeixAtributElement("topo", "layertype", "wms");
        
        // Unlike the informes layer name, this one carries a "SIPAN:" prefix.
        this.afegeixElementCapa("requeriments", "li_requeriments", this.getValorLoc(bundleInformes,"requeriments"), "SIPAN:REQUERIMENTS_GEOMETRIA");
        
        this.seleccionaCapa("orto");
    }
    
    
    /**
     * Falls back to the key itself when there is no bundle or the lookup throws. For example, a
     * bundle lacking "capaBase" yields the label "capaBase".
     */
    protected String getValorLoc(ResourceBundle bundle,String key)
    {
        if (bundle==null)
            return key;
        else
        {
            try
            {
                return bundle.getString(key);
            }
            catch (Exception ex)
            {
                return key;
            }            
        }        
    }
}
