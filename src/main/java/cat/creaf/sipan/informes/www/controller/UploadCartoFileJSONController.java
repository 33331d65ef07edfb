/*
 * Receives an uploaded cartography file as the raw request body and answers with its geometry as
 * JSON text. The body is copied to a temporary file and read as polygons, then lines, then points.
 * The first reader that returns shapes wins, and an exception from any reader counts as no result.
 * TransformadorCartografia.convertir turns the chosen geometry into text, which crearJSON writes
 * straight to the response, so no view is rendered. The extension of the name in the qqfile
 * parameter picks the reader format.
 */
package cat.creaf.sipan.informes.www.controller;

import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.LiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;
import cat.creaf.sipan.MGeometriaWrapper.util.TransformadorCartografia;

import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class UploadCartoFileJSONController extends AbstractController {
    
    /**
     * The body is always saved with a ".shp" suffix whatever was sent. The caller removes the file
     * once it is read.
     */
    private static File convertInputStreamToFile(InputStream is) throws IOException{
        // Create a temp file
        File f = File.createTempFile("import",".shp");
        // The file is also marked for deletion at JVM exit, as a fallback in case the explicit
        // delete is never reached.
        f.deleteOnExit();
        OutputStream out = new FileOutputStream(f);
        try {
            byte buf[]=new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns zero or -1 at end of stream.
            while((len=is.read(buf))>0){
                out.write(buf,0,len);
            }
        } finally {
            out.close();
            is.close();
        }
        
        return f;
    }
    
    
    
    
    protected ModelAndView handleRequestInternal(HttpServletRequest request, 
                                               HttpServletResponse response) throws Exception {
    
        // The whole body becomes the file content, so a multipart form would be stored with its
        // boundaries included.
        InputStream inputStream = request.getInputStream();
        File fitxerTemporal = convertInputStreamToFile(inputStream);

        
        // Only the name comes from this parameter. The extension is compared in lower case, so
        // "zone.SHP" selects the SHP readers.
        String nomFitxer = request.getParameter("qqfile");
        
        
        GeometriaWrapper geom = null;
        
        //Intentem obtenir geometria de tipus polígon
        try {
            // A missing qqfile makes toLowerCase throw; the exception is caught here and in the
            // later attempts, leaving geom null.
            geom = crearGeometriaDePoligons(fitxerTemporal, nomFitxer);
        } catch (Exception ex) {
            geom = null;
        }
        //Intentem obtenir geometria de tipus línia
        if (geom == null) {
            try {
                geom = crearGeometriaDeLinies(fitxerTemporal, nomFitxer);
            } catch (Exception ex) {
                geom = null;
            }    
        }
        //Intentem obtenir geometria de tipus punt
        if (geom == null) {
            try {
                geom = crearGeometriaDePunts(fitxerTemporal, nomFitxer);
            } catch (Exception ex) {
                geom = null;
            }
        }
        
        // The temporary file is removed once every reader is done with it, before the response is
        // written.
        fitxerTemporal.delete();
        String wkt = TransformadorCartografia.convertir(geom);
        crearJSON(wkt,request,response);
           
        
        // Returning null tells Spring the response is already written.
        return null;
        
    }
    
    
    
    
    
    
    
    /**
     * Reads points with the reader that matches the extension. Any other extension leaves the list
     * empty, so the method returns null.
     */
    protected GeometriaWrapper crearGeometriaDePunts(File file, String nomFitxer) throws Exception {
        
        List<Point> punts = new ArrayList<Point>();
        
        
        if (nomFitxer.toLowerCase().endsWith(".vec"))
            punts = TransformadorCartografia.capaPuntsDeFitxerVEC(file,4326);
        else if (nomFitxer.toLowerCase().endsWith(".shp"))
            punts = TransformadorCartografia.capaPuntsDeFitxerSHP(file,4326);
        
        
        //Si hem trobat punts, transformem la llista de punts de tipus JTS a la llista de tipus PuntWrapper
        //i la retornem
        if (punts != null && !punts.isEmpty()) {
            // Each point gets its own wrapper in a new GeometriaWrapper, so the result holds
            // points only.
            GeometriaWrapper geom = new GeometriaWrapper();
            for (int i=0; i<punts.size(); i++) {  
                PuntWrapper puntWrapper = new PuntWrapper();
                puntWrapper.setPuntJts(punts.get(i));

                geom.getPuntsEditablesWrapper().getPunts().add(puntWrapper);
            }
            return geom;
        }
        
        
        return null;
    }
    
    
    
    
    
    /**
     * Same flow as the point builder, but for line strings; the result holds lines only.
     */
    protected GeometriaWrapper crearGeometriaDeLinies(File file, String nomFitxer) throws Exception {
        
        List<LineString> linies = new ArrayList<LineString>();
        
        
        if (nomFitxer.toLowerCase().endsWith(".vec"))
            linies = TransformadorCartografia.capaLiniesDeFitxerVEC(file,4326);
        else if (nomFitxer.toLowerCase().endsWith(".shp"))
            linies = TransformadorCartografia.capaLiniesDeFitxerSHP(file,4326);
        
        //Si hem trobat linies, transformem la llista de linies de tipus JTS a la llista de tipus LiniaWrapper
        //i la retornem
        if (linies != null && !linies.isEmpty()) {
            GeometriaWrapper geom = new GeometriaWrapper();
            for (int i=0; i<linies.size(); i++) {  
                LiniaWrapper liniaWrapper = new LiniaWrapper();
                liniaWrapper.setLiniaJts(linies.get(i));

                geom.getLiniesEditablesWrapper().getLinies().add(liniaWrapper);
            }
            return geom;
        }
        
        
        return null;
    }
    
    
    
    
    
    /**
     * Polygon counterpart of the other two builders, with the same extension rule and the same
     * 4326 reader argument.
     */
    protected GeometriaWrapper crearGeometriaDePoligons(File file, String nomFitxer) throws Exception {
        
        List<Polygon> poligons = new ArrayList<Polygon>();
        
        
        if (nomFitxer.toLowerCase().endsWith(".vec"))
            poligons = TransformadorCartografia.capaPoligonsDeFitxerVEC(file,4326);
        else if (nomFitxer.toLowerCase().endsWith(".shp"))
            poligons = TransformadorCartografia.capaPoligonsDeFitxerSHP(file,4326);
        
        
        //Si hem trobat polígons, transformem la llista de polígons de tipus JTS a la llista de tipus PoligonWrapper
        //i la retornem
        if (poligons != null && !poligons.isEmpty()) {
            GeometriaWrapper geom = new GeometriaWrapper();
            for (int i=0; i<poligons.size(); i++) {  
                PoligonWrapper polWrapper = new PoligonWrapper();
                polWrapper.setPoligonJts(poligons.get(i));

                geom.getPoligonsEditablesWrapper().getPoligons().add(polWrapper);
            }
            return geom;
        }
        
        
        return null;
    }
    
    
    
    
    /**
     * Writes "geometria" and "success" with caching disabled. success is true on every call; if
     * wkt is null, org.json omits the geometria key.
     */
    protected void crearJSON(String wkt, HttpServletRequest request,  
            HttpServletResponse response) throws ServletException, IOException {
        
        
        JSONObject resultat = new JSONObject();
        
        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        
        
        resultat.put("geometria",wkt);
        resultat.put("success",true);
        response.setContentType("text/json;charset=utf-8");
        
        // A write failure is printed and swallowed, so the method returns normally even if nothing
        // reached the client.
        try {
            response.getWriter().print(resultat.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    
    }
    
    
    
}
