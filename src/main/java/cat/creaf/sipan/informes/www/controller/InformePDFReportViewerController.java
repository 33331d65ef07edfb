package cat.creaf.sipan.informes.www.controller;

import Dates.AritmeticaDates;

import MInfReq.Informes.Obj.Acord;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.PasTramitacioInformes;

import MMediaObj.Document;
import MMediaObj.Foto;

import MSIPANExceptions.InformeSenseDadesException;

import Visualitzacio.JRViewerRestricted;

import cat.creaf.sipan.MGeometriaWrapper.util.Escala;
import cat.creaf.sipan.MGeometriaWrapper.util.InformesMapa;
import cat.creaf.sipan.MGeometriaWrapper.util.Vista;
import cat.creaf.sipan.informes.service.IInformesService;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controller que genera en format PDF l'informe demanat.
 */
public class InformePDFReportViewerController extends AbstractController {

    private IInformesService informesService;         // Accés al Service generic d'informes per persistencia generica
    private String ortosShagrat = "http://shagrat.icc.es/lizardtech/iserv/ows?LAYERS=orto25c&FORMAT=image%2Fjpeg&EXCEPTIONS=application%2Fvnd.ogc.se_xml&SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG%3A23031&BBOX=";
    private int MIDA_PIXELS_X_INFORME = 555;          // mida imatge informe (ample)
    private int MIDA_PIXELS_Y_INFORME = 427;          // mida imatge informe (alçada)
    private int FACTOR_QUALITAT = 2;                  // permet incrementar la mida de la imatge de l'expedient

    public InformePDFReportViewerController() {
        // The constructor doubles both sizes once, from 555x427 to 1110x854. The Vista, both WMS
        // requests and the temporary PNG all use the doubled values, so the map is rendered at
        // twice the pixel density of the area it fills in the report.
        MIDA_PIXELS_X_INFORME*=FACTOR_QUALITAT;
        MIDA_PIXELS_Y_INFORME*=FACTOR_QUALITAT;
    }

    public String getIP() {
        String ip = null;
        try {
            InetAddress i = InetAddress.getLocalHost();
            // The canonical host name is returned, which may be a name or an address. It is null
            // if the lookup throws.
            ip = i.getCanonicalHostName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    /**
     * The service is set by injection. handleRequestInternal uses it without checking for null.
     */
    public void setInformesService(IInformesService service) {
        informesService = service;
    }

    /**
     * Pre: cert
     * Post: genera el report PDF de l'informe amb l'id rebut i l'envia al client.
     */
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = request.getParameter("id");
        Informe informe = informesService.getInforme(id);
        crearReport( informe, request, response );
        // A null ModelAndView tells Spring the response was written here, so no view is rendered
        // afterwards.
        return null;
    }

    /**
     * Pre: informe no nul i te geometria
     * Post: el file amb la imatge del mapa amb la geometria de l'informe en la seva posició i una escala adequada
     *       per tal de que es pugui veure la màxima informació
     */
    protected File generaBMPLimits(Informe informe) {
        // With no informe, no geometry or no envelope, no map is produced and the method returns
        // null.
        if ((informe!=null)&&(informe.getGeometria()!=null)) {
            Envelope envolupant = informe.getGeometria().getEnvelope();
            if (envolupant!=null) {
                // The Vista is derived from the geometry envelope and the doubled pixel size,
                // using the list of local scales for the same size. Its bounds, not the raw
                // envelope, go into both BBOX parameters.
                Vista v = InformesMapa.vistaDeEnvolupant(envolupant, MIDA_PIXELS_X_INFORME, MIDA_PIXELS_Y_INFORME, Escala.getEscalesLocalsCatalunyaUTM(MIDA_PIXELS_X_INFORME,MIDA_PIXELS_Y_INFORME));
                /**
                 * Pre:v no es null i tinc connexio al geoserver amb WMS
                 * Post: el bmp resultant amb el mapa amb informació del pla sobre el WMS de SHAGRAT amb les ortos
                 */

                String peticioWMS = ortosShagrat + v.getXMin() + "," + v.getYMin() + "," + v.getXMax() + "," + v.getYMax();
                peticioWMS += "&WIDTH=" + MIDA_PIXELS_X_INFORME + "&HEIGHT=" + MIDA_PIXELS_Y_INFORME;
                try {
                    // Both requests use the same Vista bounds and the same WIDTH and HEIGHT. The
                    // overlay can therefore be drawn at 0,0 with no scaling and line up pixel for
                    // pixel with the orthophoto. Changing the size or bounds of only one request
                    // shifts the outline.
                    URI peticioENP = getCadenaOverlayInforme(informe,v);
                    BufferedImage img = ImageIO.read(new URL(peticioWMS));
                    BufferedImage img_over = ImageIO.read(peticioENP.toURL());
                    Graphics g = img.getGraphics();
                    // The overlay is requested with TRANSPARENT=true as a PNG, so only the outline
                    // covers the orthophoto and the photo stays visible around it.
                    g.drawImage(img_over, 0, 0, null);
                    File temp = File.createTempFile("TMP_",".png");
                    ImageIO.write(img,"png",temp);
                    return temp;
                } catch (Exception ex) {
                    // Any failure here returns null: network error, bad URI, image that cannot be
                    // read, or temp file error. The report is then filled without the ImageMapa
                    // parameter instead of failing.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Prec: v no es nul i informe no nul i te geometria
     * Post: Retorna una URI amb la petició de la imatge exacte del límit de l'informe amb la capa WMS de l'informe
     */
    private URI getCadenaOverlayInforme(Informe informe, Vista v) throws UnsupportedEncodingException, URISyntaxException {
        String cadenaPars = "LAYERS=SIPAN:INFORMES_GEOMETRIA&STYLES=&TRANSPARENT=true&FORMAT=image/png&WIDTH="+MIDA_PIXELS_X_INFORME+"&HEIGHT="+MIDA_PIXELS_Y_INFORME+"&TILED=false&SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&EXCEPTIONS=application/vnd.ogc.se_inimage&";
        // The filter keeps only the feature whose ID equals this informe's id. The id is placed
        // between single quotes inside the filter expression.
        String cql = "CQL_FILTER=ID='"+informe.getIdString()+"'&";
        // The BBOX uses SRS EPSG:23031, the same reference system as the orthophoto request. Both
        // requests therefore interpret the Vista coordinates the same way.
        String bbox = "_OLSALT=0.33797239319327477&SRS=EPSG:23031&BBOX="+v.getXMin()+","+v.getYMin()+","+v.getXMax()+","+v.getYMax();
        cadenaPars+=cql+bbox;

        // The multi-argument URI constructor quotes characters that are illegal in a query, such
        // as the quotes and spaces in the CQL filter. It keeps & and = as they are, so the
        // parameter separators survive.
        return new URI("http",null, "mapes.example", 80, "/geoserver/wms",cadenaPars,null);
    }


    /**
     * Pre: se li passa l'informe i es crea un report per a aquell informe concret
     *       request i response són els que ha generat el controller
     * Post: enviada la creació del report a sortida
     */
    protected void crearReport(Informe informe, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // The stream is obtained before the try block, so both the PDF export and the JRException
        // branch write to the same response stream.
        ServletOutputStream servletOutputStream = response.getOutputStream();
        // Recuperem el fitxer .jrxml del directori informes/Informes
        InputStream reportStream = getServletContext().getResourceAsStream("/informes/Informes/InformeInforme.jrxml");
        //Defineixo les dades que li envio al report
        try {
            // Genero les taules                 //
            TableModel tm = crearTableModel(informe);
            // Compilo el report                 //
            JasperReport jasperReport = JasperCompileManager.compileReport(reportStream);
            // Construeixo els paràmetres del report             //
            HashMap params = new HashMap();
            String imageGenCat = getServletContext().getRealPath("grafics/idbh.jpg");
            params.put("ImageGenCat",imageGenCat);
            File imatgeMapa = generaBMPLimits(informe);
            // ImageMapa is set only when a map file exists, so the report must cope with the
            // parameter being absent.
            if (imatgeMapa != null)
                params.put("ImageMapa",imatgeMapa);
            String logoCreaf = getServletContext().getRealPath("/grafics/creaf.png");
            params.put("ImageLogoCreaf", logoCreaf);
            String logoAgricultura = getServletContext().getRealPath("/grafics/agricultura_foot.jpg");
            params.put("ImageLogoAgricultura", logoAgricultura);
            String logoTerritori = getServletContext().getRealPath("/grafics/territori_foot.jpg");
            params.put("ImageLogoTerritori", logoTerritori);
            String pathSubReport = getServletContext().getRealPath("informes/Informes") + "\\";
            // SUBREPORT_DIR ends in a separator so the report can append subreport file names
            // directly to it.
            params.put("SUBREPORT_DIR", pathSubReport);
            // Agafem les dades per generar un report i el mostrem        //
            JRTableModelDataSource tmdata = new JRTableModelDataSource(tm);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, params, tmdata);
            // The map file is deleted only after fillReport, because the fill reads the image from
            // this file. Deleting it earlier leaves the report with no image to load.
            if (imatgeMapa != null)
                imatgeMapa.delete();
            JRViewerRestricted jv = new JRViewerRestricted(jasperPrint,null);
            // comprovem si el model de taula de dades està buit                                               //
            if (tm.getRowCount()==0) {
                new InformeSenseDadesException();
            }
            response.setContentType("application/pdf");
            // The content type is set before any PDF bytes are written, while the response headers
            // can still change.
            JasperExportManager.exportReportToPdfStream(jasperPrint, servletOutputStream);
            servletOutputStream.flush();
            servletOutputStream.close();
        } catch (JRException e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            response.setContentType("text/plain");
            // getOutputStream was already called at the start of this method, so the error text
            // goes through the output stream rather than getWriter. The servlet API does not allow
            // both on one response.
            response.getOutputStream().print(stringWriter.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Pre: una llista d'objectes. Si la llista és null retorna ""
     * Post: retorna la seva representació separada per comes
     */
    private String stringify(List llista) {
        // A null list gives an empty string, and so does an empty list. For [a, b, c] the result
        // is "a, b, c", with no separator after the last element.
        if (llista==null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<llista.size();i++) {
            // A null element in the list throws NullPointerException here.
            sb.append(llista.get(i).toString());
            // A separator is added only when another element follows, so there is no trailing ",
            // ".
            if (i+1<llista.size())
                sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * Pre: retorna el model de la taula de les dades de l'informe
     */
    private TableModel crearTableModel(Informe informe) {

        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnes();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        // This row must keep the same order as generarNomColumnes. JRTableModelDataSource resolves
        // report fields by column name, so each value reaches the jrxml field whose name sits at
        // the same index. For example, index 5 is TaulaDadesBasiques.
        fila.add(informe.getTitol());
        // Each Taula column holds a nested JRTableModelDataSource rather than text. The report
        // passes it to a subreport, which can iterate it only once per fill.
        fila.add(crearTMTramitacio(informe));
        fila.add(crearTMAcords(informe));
        fila.add(crearTMDocuments(informe));
        fila.add(crearTMImatges(informe));
        fila.add(crearTMDadesBasiques(informe));
        fila.add(crearTMPromotorSolicitant(informe));
        fila.add(crearTMSubvencio(informe));
        fila.add(crearTMUbicacio(informe));
        fila.add(crearTMHistorial(informe));
        fila.add(crearTMSubTramitacio(informe));
        fila.add(crearTMDadesAddicionals(informe));
        fila.add(crearTMSortida(informe));
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new DefaultTableModel(dades,nomColumnes);

    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de sortida de l'informe.
     */
    private JRTableModelDataSource crearTMSortida(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesSortida();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        // Null dates become an empty string, so every date cell holds text.
        fila.add(informe.getDataSortidaInforme()==null?"":AritmeticaDates.transformar(informe.getDataSortidaInforme()));
        // The value is turned into text by concatenation, with no null check.
        fila.add(informe.getNumeroRegistreSortida()+"");
        fila.add(informe.getTipusEmisorInforme()==null?"":informe.getTipusEmisorInforme().toString());
        fila.add(informe.getUbicacioFisica());
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de dades addicionals de l'informe.
     */
    private JRTableModelDataSource crearTMDadesAddicionals(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesDadesAddicionals();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        fila.add(informe.getDiesHabilsFora()+"");
        fila.add(informe.getObservacionsTramitacio());
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de subtramitacio de l'informe: calcul
     *      de dies d'entrada sortida.
     */
    private JRTableModelDataSource crearTMSubTramitacio(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesSubTramitacio();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        fila.add(informe.getDataEntradaInforme()==null?"":AritmeticaDates.transformar(informe.getDataEntradaInforme()));
        fila.add(informe.getDataSortidaInforme()==null?"":AritmeticaDates.transformar(informe.getDataSortidaInforme()));
        fila.add(informe.getHoresTotalInvertit()+"");
        // This value is added as returned, without converting it to text. DefaultTableModel pads
        // every row to the number of column names, so a column that gets no value here reads as
        // null.
        fila.add(informe.getDiesTotals());
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de l'historial de l'informe
     */
    private JRTableModelDataSource crearTMHistorial(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesHistorial();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        // The history value is placed as returned, and the next column carries the nested table of
        // related informes.
        fila.add(informe.getHistorial());
        fila.add(crearTMExpedientsRelacionats(informe));
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula d'ubicacio de l'informe
     */
    private JRTableModelDataSource crearTMUbicacio(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesUbicacio();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        fila.add(informe.getReferenciaCadastral());
        fila.add(informe.getLocalitzacio());
        // Ambits and sectors are flattened into one comma-separated string each.
        fila.add(stringify(informe.getAmbitsInforme()));
        fila.add(stringify(informe.getSectors()));
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de subvenció de l'informe
     */
    private JRTableModelDataSource crearTMSubvencio(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesSubvencio();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        // Null values in this row are shown as empty strings rather than null.
        fila.add(informe.getTematicaComuInforme()==null?"":informe.getTematicaComuInforme().toString());
        fila.add(stringify(informe.getTemesParticularsInforme()));
        fila.add(informe.getQuantitat()==null?"":informe.getQuantitat().toString());
        fila.add(informe.getDataSubvencio()==null?"":AritmeticaDates.transformar(informe.getDataSubvencio()));
        fila.add(informe.getConcepte());
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de promotor i solicitant de l'informe
     */
    private JRTableModelDataSource crearTMPromotorSolicitant(Informe informe) {
        // prendo un vector amb els noms de columna //
        Vector nomColumnes = generarNomColumnesPromotorSolicitant();
        // creo la estructura de dades final        //
        Vector dades = new Vector();
        // omplim el vector de camps                //
        Vector fila = new Vector();
        // Every promoter and applicant value is null-checked and shown as an empty string when
        // missing.
        fila.add(informe.getTipusPromotor()==null?"":informe.getTipusPromotor().toString());
        fila.add(informe.getPromotor()==null?"":informe.getPromotor().toString());
        fila.add(informe.getTipusSolicitant()==null?"":informe.getTipusSolicitant().toString());
        fila.add(informe.getSolicitantExtern()==null?"":informe.getSolicitantExtern().toString());
        fila.add(informe.getSolicitantIntern()==null?"":informe.getSolicitantIntern().toString());
        // omplim el vector de dades                //
        dades.add(fila);
        // retornem un tableModel dels paràmetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de dades basiques de l'informe
     */
    private JRTableModelDataSource crearTMDadesBasiques(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesDadesBasiques();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        Vector fila = new Vector();
        // The title appears both here and in column 0 of the main table.
        fila.add(informe.getTitol());
        fila.add(informe.getDataCaducitatInforme()==null?"":AritmeticaDates.transformar(informe.getDataCaducitatInforme()));
        fila.add(informe.getNumeroRegistreEntradaInteger()==null?"":informe.getNumeroRegistreEntradaInteger().toString());
        fila.add(informe.getDataEntradaInforme()==null?"":AritmeticaDates.transformar(informe.getDataEntradaInforme()));
        fila.add(informe.getViaEntrada()==null?"":informe.getViaEntrada().toString());
        fila.add(informe.getAnnoInteger()==null?"":informe.getAnnoInteger().toString());
        fila.add(informe.getOrganitzacio()==null?"":informe.getOrganitzacio().toString());
        fila.add(informe.getTipusInformeString());
        fila.add(informe.getNumeroInformeInteger()==null?"":informe.getNumeroInformeInteger().toString());
        fila.add(informe.getAreaGestio()==null?"":informe.getAreaGestio().toString());
        fila.add(informe.getTecnic()==null?"":informe.getTecnic().toString());
        fila.add(informe.getCodi());
        // omplim el vector de dades                               //
        dades.add(fila);
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de tramitacio de l'informe
     */
    private JRTableModelDataSource crearTMTramitacio(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesTramitacio();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        for (int i = 0; i < informe.getPassosTramitacio().size(); i++) {
            Vector fila = new Vector();
            PasTramitacioInformes pas = informe.getPassosTramitacio().get(i);
            // Each step must have a non-null getPas, because its name and order are read without a
            // check.
            fila.add(pas.getPas().getNom());
            fila.add(pas.getPas().getOrdre()+"");
            fila.add(pas.getDataFormalitzacio()==null?"":AritmeticaDates.transformar(pas.getDataFormalitzacio()));
            fila.add(pas.getDataCaducitat()==null?"":AritmeticaDates.transformar(pas.getDataCaducitat()));
            fila.add(pas.getPasNoAplicableString());
            // Null observations become an empty string, so the cell is never null.
            fila.add(pas.getObservacions()==null?"":pas.getObservacions());
            // omplim el vector de dades                               //
            dades.add(fila);
        }
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de acords de l'informe.
     */
    private JRTableModelDataSource crearTMAcords(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesAcords();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        for (int i = 0; i < informe.getAcords().size(); i++) {
            Vector fila = new Vector();
            Acord acord = informe.getAcords().get(i);
            fila.add(acord.getTipusAcord()==null?"":acord.getTipusAcord().toString());
            // Missing concept and observations are shown as placeholder text rather than left
            // empty, unlike the other tables.
            fila.add(acord.getConcepte()==null?"(sense concepte)":acord.getConcepte());
            fila.add(acord.getObservacions()==null?"(sense observacions)":acord.getObservacions());
            // omplim el vector de dades                               //
            dades.add(fila);
        }
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula dels expedients relacionats de l'informe.
     */
    private JRTableModelDataSource crearTMExpedientsRelacionats(Informe informe) {
         // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesExpedientsRelacionats();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        for (int i=0;i<  informe.getInformesRelacionats().size();i++) {
            Vector fila = new Vector();
            Informe infRel = informe.getInformesRelacionats().get(i);
            // Related informes are listed by their toString, one per row, in list order.
            fila.add(infRel.toString());
            // omplim el vector de dades                               //
            dades.add(fila);
        }
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula de documents de l'informe.
     */
    private JRTableModelDataSource crearTMDocuments(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesDocuments();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        for (int i = 0; i < informe.getDocuments().size(); i++) {
            Vector fila = new Vector();
            Document document = informe.getDocuments().get(i);
            fila.add(document.getTitol());
            // omplim el vector de dades                               //
            dades.add(fila);
        }
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna el JRTableModelDataSource amb la taula d'imatges de l'informe.
     */
    private JRTableModelDataSource crearTMImatges(Informe informe) {
        // prendo un vector amb els noms de columna                //
        Vector nomColumnes = generarNomColumnesImatges();
        // creo la estructura de dades final                       //
        Vector dades = new Vector();
        // omplim el vector de camps                               //
        for (int i = 0; i < informe.getImatges().size(); i++) {
            Vector fila = new Vector();
            Foto foto = informe.getImatges().get(i);
            // Each photo becomes a stream over its bytes, and the report reads that stream as the
            // image. A stream can be read only once, so this model serves a single fill. Null
            // bytes throw NullPointerException in the ByteArrayInputStream constructor.
            InputStream is = new ByteArrayInputStream(foto.getFitxerEnBytes());
            fila.add(is);
            fila.add(foto.getTitol());
            // omplim el vector de dades                               //
            dades.add(fila);
        }
        // retornem un tableModel amb els parámetres demanats         //
        return new JRTableModelDataSource(new DefaultTableModel(dades,nomColumnes));
    }

    /**
     * Pre: retorna un Vector<String> amb els noms de les columnes de la taula que conté
     *      les dades del promotor i del solicitant de l'informe.
     */
    private Vector generarNomColumnesPromotorSolicitant() {
         Vector noms = new Vector();
         noms.add("Tipus de promotor");
         noms.add("Promotor");
         noms.add("Tipus sollicitant extern");
         noms.add("Sollicitant extern");
         noms.add("Sollicitant intern");
         return noms;
    }

    /**
     * Pre: retorna un Vector<String> amb els noms de les columnes de la taula que conté
     *      les dades basiques de l'informe.
     */
    private Vector generarNomColumnesDadesBasiques() {
        Vector noms = new Vector();
        noms.add("Titol");
        noms.add("Data caducitat");
        noms.add("Num.registres entrada");
        noms.add("Data entrada");
        noms.add("Via entrada");
        noms.add("Any");
        noms.add("Organitzacio");
        noms.add("Tipus expedient");
        noms.add("Numero");
        noms.add("Area gestio");
        noms.add("Tecnic");
        noms.add("Codi");
        return noms;
    }

    /**
     * Pre: Retorna un Vector con els noms de les columnes de la taula del informe
     */
    private Vector generarNomColumnes() {
        Vector noms = new Vector();
        noms.add("Titol");
        // The numbers give each column's index in the row built by crearTableModel. Index 0 is the
        // title.
        noms.add("TaulaTramitacio");         // 1
        noms.add("TaulaAcords");             // 2
        noms.add("TaulaDocuments");          // 3
        noms.add("TaulaImatges");            // 4
        noms.add("TaulaDadesBasiques");      // 5
        noms.add("TaulaPromotorSolicitant"); // 6
        noms.add("TaulaSubvencio");          // 7
        noms.add("TaulaUbicacio");           // 8
        noms.add("TaulaHistorial");          // 9
        // The names here must match the field names in the jrxml exactly, including
        // TaulaSubRTramitacio as spelled.
        noms.add("TaulaSubRTramitacio");     // 10
        noms.add("TaulaDadesAddicionals");   // 11
        noms.add("TaulaSortida");            // 12
        return noms;
    }

    /**
     * Pre: Retorna un Vector amb els noms de les columnes de la taula de passos de tramitació
     */
    private Vector generarNomColumnesTramitacio() {
        Vector noms = new Vector();
        noms.add("Nom pas");
        noms.add("Ordre");
        noms.add("Data formalitzacio");
        noms.add("Data caducitat");
        noms.add("Pas no aplicable");
        noms.add("Observacions");
        return noms;
    }

    private Vector generarNomColumnesAcords() {
        Vector noms = new Vector();
        noms.add("Acord");
        noms.add("Concepte");
        noms.add("Observacions");
        return noms;
    }

    private Vector generarNomColumnesExpedientsRelacionats() {
        Vector noms = new Vector();
        noms.add("Expedient");
        return noms;
    }

    private Vector generarNomColumnesDocuments() {
        Vector noms = new Vector();
        noms.add("Titol");
        return noms;
    }

    private Vector generarNomColumnesImatges() {
        Vector noms = new Vector();
        noms.add("Foto");
        noms.add("Titol");
        return noms;
    }

    /**
     * Pre: retorna el Vector amb els noms de les columnes de la taula de subvenció
     */
    private Vector generarNomColumnesSubvencio() {
        Vector noms = new Vector();
        noms.add("Tipus comu expedient");
        noms.add("Tipus particular expedient");
        noms.add("Quantitat");
        noms.add("Data");
        noms.add("Concepte");
        return noms;
    }

    /**
     * Pre: retorna el Vector amb els noms de les columnes de la taula d'ubicació
     */
    private Vector generarNomColumnesUbicacio() {
        Vector noms = new Vector();
        noms.add("Referencia cadastral");
        noms.add("Localitzacio");
        noms.add("Ambits");
        noms.add("Sectors");
        return noms;
    }

    /**
     * Pre: retorna el Vector amb els noms de les columnes de la taula d'historial
     */
    private Vector generarNomColumnesHistorial() {
        Vector noms = new Vector();
        noms.add("Historial");
        // This column receives the nested data source from crearTMExpedientsRelacionats.
        noms.add("TaulaExpedientsRelacionats");
        return noms;
    }

    /**
     * Pre: retorna el Vector amb els noms de les columnes de la taula de subtramitacio
     */
    private Vector generarNomColumnesSubTramitacio() {
        Vector noms = new Vector();
        noms.add("Data entrada");
        noms.add("Data sortida");
        noms.add("Hores totals");
        noms.add("Dies totals");
        // This fifth name has no value added in crearTMSubTramitacio, so the padded row gives it
        // null.
        noms.add("TaulaTramitacio");
        return noms;
    }

    /**
     * Pre: retorna el Vector amb els noms de les columnes de la taula de dades addicionals
     */
    private Vector generarNomColumnesDadesAddicionals() {
        Vector noms = new Vector();
        noms.add("Dies habils fora");
        noms.add("Observacions tramitacio");
        return noms;
    }

    /**
     * Pre: retorna el Vector amb els noms de les columnes de la taula de sortida de l'informe
     */
    private Vector generarNomColumnesSortida() {
        Vector noms = new Vector();
        noms.add("Data sortida");
        noms.add("Num. registre sortida");
        noms.add("Emissor");
        noms.add("Ubicacio fisica");
        return noms;
    }

}
