/*
 * Checks TransformadorCartografia's conversions between WKT text, JTS geometry collections and
 * GeometriaWrapper, and its readers for point, line and polygon layers in shapefile and VEC files.
 * The WKT test parses a collection and wraps each of its pieces. It turns the wrapper back into
 * WKT, parses that again and compares the two collections exactly. The file tests write their
 * input into the temporary folder: binary .shp files through the shp helper, and a plain text file
 * for VEC.
 */
package cat.creaf.sipan.MGeometriaWrapper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.LiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;

import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransformadorCartografiaTest {

    /**
     * JUnit gives each test a fresh directory and deletes it after the test, so the files written
     * here never outlive the test.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void wktAnadaITornada() throws Exception {
        // A null wrapper and an empty wrapper must both give the empty collection text.
        assertEquals("GEOMETRYCOLLECTION()", TransformadorCartografia.convertir((GeometriaWrapper) null));
        assertEquals("GEOMETRYCOLLECTION()", TransformadorCartografia.convertir(new GeometriaWrapper()));

        GeometryCollection gc = TransformadorCartografia.convertir(
                "GEOMETRYCOLLECTION(POINT(1 2),LINESTRING(0 0,5 5),POLYGON((0 0,0 4,4 4,4 0,0 0)))", 23031);
        GeometriaWrapper g = new GeometriaWrapper();
        PuntWrapper p = new PuntWrapper();
        p.setPuntJts((Point) gc.getGeometryN(0));
        g.getPuntsEditablesWrapper().getPunts().add(p);
        LiniaWrapper l = new LiniaWrapper();
        l.setLiniaJts((LineString) gc.getGeometryN(1));
        g.getLiniesEditablesWrapper().getLinies().add(l);
        PoligonWrapper pol = new PoligonWrapper();
        pol.setPoligonJts((Polygon) gc.getGeometryN(2));
        g.getPoligonsEditablesWrapper().getPoligons().add(pol);

        // Round trip: wrapper to WKT, then back to a collection tagged with SRID 23031.
        // equalsExact needs the same geometry order and the same coordinates.
        GeometryCollection tornada = TransformadorCartografia.convertir(TransformadorCartografia.convertir(g), 23031);
        assertTrue(gc.equalsExact(tornada));
        assertEquals(23031, tornada.getGeometryN(2).getSRID());
        assertEquals("Env[0.0 : 5.0, 0.0 : 5.0]", g.getEnvelope().toString());

        // A lone polygon that is not inside a collection still comes back as a collection of one
        // geometry.
        GeometryCollection sol = TransformadorCartografia.convertir("POLYGON((0 0,0 4,4 4,0 0))", 4326);
        assertEquals(1, sol.getNumGeometries());
        assertTrue(sol.getGeometryN(0) instanceof Polygon);
    }

    @Test
    public void llegeixSHP() throws Exception {
        // Polygon: a clockwise outer ring and a counter-clockwise hole.
        double[] anells = {0, 0, 0, 10, 10, 10, 10, 0, 0, 0, 2, 2, 4, 2, 4, 4, 2, 4, 2, 2};
        // Polygon record size: 4 for the shape type, 32 for the bounding box, 8 for the part and
        // point counts, 8 for the two part starts, and 20 doubles of 8 bytes each, 212 bytes in
        // total.
        ByteBuffer pol = ByteBuffer.allocate(4 + 32 + 8 + 8 + anells.length * 8).order(ByteOrder.LITTLE_ENDIAN);
        // Type 5, box 0..10, 2 parts, 10 points; the parts start at points 0 and 5, so points 0-4
        // form the outer ring and points 5-9 form the hole.
        pol.putInt(5).putDouble(0).putDouble(0).putDouble(10).putDouble(10).putInt(2).putInt(10).putInt(0).putInt(5);
        for (double v : anells) {
            pol.putDouble(v);
        }
        // Point record: type 1 and then x = 3, y = 4, which is 4 + 16 = 20 bytes.
        ByteBuffer punt = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(3).putDouble(4);
        // The same polygon record is written twice, so the reader must return two polygons.
        File fPol = shp(5, pol, pol);
        File fPunt = shp(1, punt);

        List<Polygon> poligons = TransformadorCartografia.capaPoligonsDeFitxerSHP(fPol, 23031);
        assertEquals(2, poligons.size());
        assertEquals(1, poligons.get(0).getNumInteriorRing());
        // The hole is subtracted from the area: 10*10 - 2*2 = 96.
        assertEquals(96.0, poligons.get(0).getArea(), 1e-9);
        assertEquals(23031, poligons.get(1).getSRID());
        // Each reader keeps only its own geometry type, so a polygon file gives no lines and a
        // point file gives no polygons.
        assertTrue(TransformadorCartografia.capaLiniesDeFitxerSHP(fPol, 23031).isEmpty());

        assertTrue(TransformadorCartografia.capaPoligonsDeFitxerSHP(fPunt, 23031).isEmpty());
        List<Point> punts = TransformadorCartografia.capaPuntsDeFitxerSHP(fPunt, 23031);
        assertEquals(1, punts.size());
        assertEquals("POINT (3 4)", punts.get(0).toText());
    }

    @Test
    public void llegeixVEC() throws Exception {
        File f = carpeta.newFile("capa.vec");
        FileWriter w = new FileWriter(f);
        // The expected results are the point (10 20), a line through three vertices and a closed
        // square of side 10, whose area is 100. Each group of coordinates follows a two-number
        // line.
        w.write("1 1\n10 20\n2 3\n0 0\n5 5\n9 0\n3 5\n0 0\n0 10\n10 10\n10 0\n0 0\n0 0\n");
        w.close();
        assertEquals("POINT (10 20)", TransformadorCartografia.capaPuntsDeFitxerVEC(f, 4326).get(0).toText());
        assertEquals("LINESTRING (0 0, 5 5, 9 0)", TransformadorCartografia.capaLiniesDeFitxerVEC(f, 4326).get(0).toText());
        List<Polygon> poligons = TransformadorCartografia.capaPoligonsDeFitxerVEC(f, 4326);
        assertEquals(1, poligons.size());
        assertEquals(100.0, poligons.get(0).getArea(), 1e-9);
    }

    /** A .shp main file holding the given record contents. */
    private File shp(int tipus, ByteBuffer... registres) throws Exception {
        // The main file header takes 100 bytes, and each record adds an 8-byte record header plus
        // its content. Example: two 212-byte polygon records give 100 + 2*220 = 540 bytes.
        int longitud = 100;
        for (ByteBuffer r : registres) {
            longitud += 8 + r.capacity();
        }
        ByteBuffer b = ByteBuffer.allocate(longitud);
        // The file code 9994 is big-endian at offset 0, and the file length at offset 24 counts
        // 16-bit words, hence the division by 2 (540 bytes is 270 words).
        b.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
        b.putInt(longitud / 2);
        // The version and the shape type are little-endian at offsets 28 and 32, and records start
        // at offset 100.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(tipus).position(100);
        for (int i = 0; i < registres.length; i++) {
            // Big-endian record number counting from 1, then the content length in 16-bit words.
            b.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(registres[i].capacity() / 2);
            // The record buffers are allocated to exactly their written size, so the whole backing
            // array is the record content.
            b.put(registres[i].array());
        }
        File f = carpeta.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write(b.array());
        out.close();
        return f;
    }
}
