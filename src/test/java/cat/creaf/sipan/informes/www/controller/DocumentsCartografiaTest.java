/*
 * Exercises, as the user responsableparc on fresh PNSERRA reports, the document upload and its
 * paged JSON listing. It also covers saving, showing and emptying a drawn geometry, committing the
 * geometry before the redirect goes out, and turning uploaded .shp or .vec files into WKT. Uploads
 * take two forms: mock multipart files, and a raw multipart body that the application itself has
 * to parse. Each report gets a new number from a static counter, since the database is shared
 * across the run.
 */
package cat.creaf.sipan.informes.www.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import MInfReq.Informes.Obj.Informe;

import MMediaObj.Document;

import cat.creaf.sipan.informes.ProvaAplicacio;
import cat.creaf.sipan.informes.dao.InformesDAO;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/** A report's documents and its cartography, as the park manager on a PNSERRA report of its own. */
public class DocumentsCartografiaTest extends ProvaAplicacio {

    private static final String CARTOGRAFIA = "/informes/edicio/editarcartografiainforme.htm";
    private static final String POLIGON = "POLYGON ((0 0, 0 10, 10 10, 10 0, 0 0))";

    /**
     * Static and incremented once per report, so numbers stay unique across the tests of the run.
     */
    private static int numero = 20350000;

    private String nouInforme() throws Exception {
        InformesDAO dao = (InformesDAO) context.getBean("informesDAO");
        obrir();
        Informe informe = new Informe();
        informe.setOrganitzacio(dao.getOrganitzacio("PNSERRA"));
        informe.setAnno(2035);
        informe.setNumeroInforme(++numero);
        informe.setTitol("Prova de documents i cartografia " + numero);
        dao.save(informe);
        tancar();
        entrar("responsableparc");
        return informe.getIdString();
    }

    /**
     * Always sends the fields file1 to file3; missing names become an empty name with empty
     * content. Each file's content is its own name in UTF-8, so the stored bytes can be checked
     * against the name.
     */
    private MockHttpServletResponse pujarDocuments(String id, String... noms) throws Exception {
        MockMultipartHttpServletRequest pujada = new MockMultipartHttpServletRequest();
        pujada.setMethod("POST");
        pujada.setServletPath("/informes/edicio/editardocumentsinforme.htm");
        pujada.addParameter("idinforme", id);
        for (int i = 0; i < 3; i++) {
            String nom = i < noms.length ? noms[i] : "";
            pujada.addFile(new MockMultipartFile("file" + (i + 1), nom, "application/octet-stream", nom.getBytes("UTF-8")));
        }
        return enviar(pujada);
    }

    /** The body a browser posts: the three file fields, only the first one filled, names in UTF-8. */
    private MockHttpServletResponse pujarComUnNavegador(String id, String nom) throws Exception {
        // The multipart body is built by hand, so the upload is parsed by the application's own
        // multipart handling rather than handed over as mock files.
        MockHttpServletRequest pujada = peticio("POST", "/informes/edicio/editardocumentsinforme.htm");
        pujada.setContentType("multipart/form-data; boundary=LIMIT");
        // Each part opens with CRLF--LIMIT; the final --LIMIT-- closes the body.
        StringBuilder cos = new StringBuilder("--LIMIT\r\nContent-Disposition: form-data; name=\"idinforme\"\r\n\r\n" + id);
        for (int i = 1; i <= 3; i++) {
            String fitxer = i == 1 ? nom : "";
            cos.append("\r\n--LIMIT\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + fitxer
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + fitxer);
        }
        // Encoded as UTF-8, so the "ò" in a file name arrives as a multibyte sequence.
        pujada.setContent(cos.append("\r\n--LIMIT--\r\n").toString().getBytes("UTF-8"));
        return enviar(pujada);
    }

    /** A browser sends all three file fields; the empty ones add nothing. */
    @Test
    public void elsDocumentsPujatsEsLlistenPerPaginesIDesenElsBytes() throws Exception {
        String id = nouInforme();
        // Two files come through the mock upload and one through the raw body, three documents in
        // all.
        assertTrue(pujarDocuments(id, "a-pla.pdf", "b-memoria.txt").getRedirectedUrl().contains("resultat=0"));
        assertTrue(pujarComUnNavegador(id, "c-annex-memòria.odt").getRedirectedUrl().contains("resultat=0"));

        String[] noms = {"a-pla.pdf", "b-memoria.txt", "c-annex-memòria.odt"};
        // With one result per page and startIndex 0, 1, 2, each page holds exactly the record at
        // that index, while the total stays 3.
        for (int pagina = 0; pagina < 3; pagina++) {
            JSONObject llista = new JSONObject(enviar("POST", "/informes/llistardocumentsinformejson.htm", "idinforme", id,
                    "startIndex", "" + pagina, "results", "1").getContentAsString());
            assertEquals(3, llista.getInt("totalRecords"));
            assertEquals(1, llista.getJSONArray("records").length());
            assertEquals(noms[pagina], llista.getJSONArray("records").getJSONObject(0).getString("fitxer"));
        }

        obrir();
        // Each document's title must equal its file name, and its stored bytes must equal the
        // uploaded content, which was that name in UTF-8.
        for (Document doc : sessionFactory.getCurrentSession().get(Informe.class, id).getDocuments()) {
            assertEquals(doc.getFitxer(), doc.getTitol());
            assertArrayEquals(doc.getFitxer().getBytes("UTF-8"), doc.getFitxerEnBytes());
        }
        tancar();
    }

    private String wktDeLaPestanya(String id) throws Exception {
        MockHttpServletRequest pestanya = peticio("GET", CARTOGRAFIA, "idinforme", id);
        assertEquals("/WEB-INF/jsp/Informes/editarCartografiaInforme.jsp", enviar(pestanya).getForwardedUrl());
        return (String) pestanya.getAttribute("wkt");
    }

    @Test
    public void laGeometriaDibuixadaEsDesaEsMostraIEsBuida() throws Exception {
        String id = nouInforme();
        String wkt = "GEOMETRYCOLLECTION(POINT(420000 4650000), LINESTRING(0 0, 5 5), " + POLIGON + ")";
        String tornada = enviar("POST", CARTOGRAFIA, "idinforme", id, "accio", "1", "wkt", wkt, "novaurl", CARTOGRAFIA)
                .getRedirectedUrl();
        assertTrue(tornada, tornada.startsWith(CARTOGRAFIA + "?") && tornada.contains("idinforme=" + id));
        String mostrat = wktDeLaPestanya(id);
        // The tab shows WKT in the JTS writer's spacing, "POINT (x y)", which differs from the
        // compact form that was posted.
        assertTrue(mostrat, mostrat.contains("POINT (420000 4650000)") && mostrat.contains("LINESTRING (0 0, 5 5)")
                && mostrat.contains(POLIGON));

        // Saving an empty collection clears the geometry, and the tab then shows the empty
        // collection text.
        enviar("POST", CARTOGRAFIA, "idinforme", id, "accio", "1", "wkt", "GEOMETRYCOLLECTION()", "novaurl", CARTOGRAFIA);
        assertEquals("GEOMETRYCOLLECTION()", wktDeLaPestanya(id));
    }

    /** The browser follows the save's redirect at once: by then the geometry is committed. */
    @Test
    public void laGeometriaJaEsDesadaQuanLaRedireccioSurt() throws Exception {
        final String id = nouInforme();
        final List<Object> desades = new ArrayList<Object>();
        // At the moment of the redirect, a separate new session loads the report. That session
        // sees only committed data, so a non-null geometry proves the commit came before the
        // redirect.
        MockHttpServletResponse resposta = new MockHttpServletResponse() {
            public void sendRedirect(String url) throws IOException {
                Session altra = sessionFactory.openSession();
                desades.add(altra.get(Informe.class, id).getGeometria());
                altra.close();
                super.sendRedirect(url);
            }
        };
        enviar(peticio("POST", CARTOGRAFIA, "idinforme", id, "accio", "1", "wkt", POLIGON, "novaurl", CARTOGRAFIA), resposta);
        // Exactly one redirect was sent, and it saw the saved geometry.
        assertEquals(1, desades.size());
        assertNotNull(desades.get(0));
    }

    private String pujar(String nom, byte[] contingut) throws Exception {
        // The file name goes in the qqfile parameter and the file itself is the raw request body.
        MockHttpServletRequest pujada = peticio("POST", "/informes/edicio/uploadcartofilejson.htm", "qqfile", nom);
        pujada.setContentType("application/octet-stream");
        pujada.setContent(contingut);
        MockHttpServletResponse resposta = enviar(pujada);
        return new JSONObject(resposta.getContentAsString()).getString("geometria");
    }

    /** An ESRI .shp main file with one polygon record, the clockwise square of POLIGON. */
    private byte[] shpPoligon() {
        double[] punts = {0, 0, 0, 10, 10, 10, 10, 0, 0, 0};
        // 100 header bytes + 8 record header bytes + 128 content bytes (4 + 32 + 4 + 4 + 4 +
        // 5*16), so 236 bytes, or 118 words.
        ByteBuffer b = ByteBuffer.allocate(100 + 8 + 128);
        // Absolute puts leave the position alone. They write the file code, the length in words,
        // record number 1, and the content length of 64 words.
        b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, b.capacity() / 2).putInt(100, 1).putInt(104, 64);
        // Version 1000 and shape type 5 (polygon), both little-endian.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
        b.position(108);
        // The record body: type 5, the bounding box, one part, five points, and a part starting at
        // point 0.
        b.putInt(5).putDouble(0).putDouble(0).putDouble(10).putDouble(10).putInt(1).putInt(5).putInt(0);
        for (double p : punts) {
            b.putDouble(p);
        }
        return b.array();
    }

    @Test
    public void unFitxerShpOVecPujatDonaElSeuWkt() throws Exception {
        // Only a user is needed here; the upload is not tied to any report.
        entrar("responsableparc");
        assertEquals("GEOMETRYCOLLECTION (" + POLIGON + ")", pujar("parcel·la.shp", shpPoligon()));
        // The same square in VEC text must give the same WKT as the .shp upload.
        String vec = "1 5\n0 0\n0 10\n10 10\n10 0\n0 0\n0 0\n";
        assertEquals("GEOMETRYCOLLECTION (" + POLIGON + ")", pujar("parcel·la.vec", vec.getBytes("ISO-8859-1")));
        // The same bytes under a .txt name give an empty collection, so the extension of the name
        // decides how the file is read.
        assertEquals("GEOMETRYCOLLECTION()", pujar("notes.txt", vec.getBytes("ISO-8859-1")));
    }
}
