/*
 * Two paths run through these static methods. Writing gathers the non-empty JTS geometries of a
 * GeometriaWrapper's point, line and polygon lists into one WKT collection, and reading parses
 * that text back with a factory carrying the caller's SRID. Importing decodes a whole file into
 * one flat list of geometries with llegirSHP or llegirVEC, and each public capa method then keeps
 * one geometry class through filtrar. A file holding only lines therefore gives an empty list when
 * asked for points. No state is kept between calls, and each call builds its own factory.
 */
package cat.creaf.sipan.MGeometriaWrapper.util;

import cat.creaf.sipan.MGeometriaWrapper.GeometriaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.LiniaWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PoligonWrapper;
import cat.creaf.sipan.MGeometriaWrapper.PuntWrapper;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts the editable geometry to WKT and back, and reads points, lines and polygons from an ESRI
 * .shp main file or an ASCII IDRISI .vec file. The SRID is only set on the result: nothing is
 * reprojected.
 */
public class TransformadorCartografia {

    /**
     * The text convertir writes when there is nothing to write. convertir(String, int) recognises
     * it before parsing, so that case reads back as an empty collection.
     */
    private static final String COL_LECCIO_BUIDA = "GEOMETRYCOLLECTION()";

    /**
     * The WKT GEOMETRYCOLLECTION of every editable point, line and polygon; "GEOMETRYCOLLECTION()"
     * when the wrapper is null or holds nothing.
     */
    public static String convertir(GeometriaWrapper geom) {
        // Each of the three wrapper lists may be null and is then skipped, and afegir drops null
        // and empty geometries. The collection holds points first, then lines, then polygons, each
        // group in list order.
        List<Geometry> geometries = new ArrayList<Geometry>();
        if (geom != null) {
            if (geom.getPuntsEditablesWrapper() != null) {
                for (PuntWrapper p : geom.getPuntsEditablesWrapper().getPunts()) {
                    afegir(geometries, p.getPuntJts());
                }
            }
            if (geom.getLiniesEditablesWrapper() != null) {
                for (LiniaWrapper l : geom.getLiniesEditablesWrapper().getLinies()) {
                    afegir(geometries, l.getLiniaJts());
                }
            }
            if (geom.getPoligonsEditablesWrapper() != null) {
                for (PoligonWrapper p : geom.getPoligonsEditablesWrapper().getPoligons()) {
                    afegir(geometries, p.getPoligonJts());
                }
            }
        }
        if (geometries.isEmpty()) {
            return COL_LECCIO_BUIDA;
        }
        // A default factory is enough here because the WKT output carries no SRID.
        GeometryFactory factoria = new GeometryFactory();
        return new WKTWriter().write(factoria.createGeometryCollection(geometries.toArray(new Geometry[geometries.size()])));
    }

    private static void afegir(List<Geometry> geometries, Geometry g) {
        if (g != null && !g.isEmpty()) {
            geometries.add(g);
        }
    }

    /**
     * Reads WKT into a collection whose members have the given SRID. A single geometry that is not
     * a collection is wrapped in one. Null or blank text gives null.
     */
    public static GeometryCollection convertir(String wkt, int srid) throws ParseException {
        if (wkt == null || wkt.trim().length() == 0) {
            return null;
        }
        GeometryFactory factoria = factoria(srid);
        // Whitespace is removed and case is ignored, so "geometrycollection ( )" also matches. The
        // empty collection still gets the SRID from the factory.
        if (wkt.replaceAll("\\s", "").equalsIgnoreCase(COL_LECCIO_BUIDA)) {
            return factoria.createGeometryCollection(new Geometry[0]);
        }
        // The reader builds with this factory, so every parsed geometry carries the SRID. Bad
        // syntax surfaces as ParseException.
        Geometry g = new WKTReader(factoria).read(wkt);
        if (g instanceof GeometryCollection) {
            return (GeometryCollection) g;
        }
        // For example, "POINT (1 2)" becomes a collection holding that one point.
        return factoria.createGeometryCollection(new Geometry[] {g});
    }

    public static List<Point> capaPuntsDeFitxerSHP(File fitxer, int srid) throws IOException {
        return filtrar(llegirSHP(fitxer, srid), Point.class);
    }

    public static List<LineString> capaLiniesDeFitxerSHP(File fitxer, int srid) throws IOException {
        return filtrar(llegirSHP(fitxer, srid), LineString.class);
    }

    public static List<Polygon> capaPoligonsDeFitxerSHP(File fitxer, int srid) throws IOException {
        return filtrar(llegirSHP(fitxer, srid), Polygon.class);
    }

    public static List<Point> capaPuntsDeFitxerVEC(File fitxer, int srid) throws IOException {
        return filtrar(llegirVEC(fitxer, srid), Point.class);
    }

    public static List<LineString> capaLiniesDeFitxerVEC(File fitxer, int srid) throws IOException {
        return filtrar(llegirVEC(fitxer, srid), LineString.class);
    }

    public static List<Polygon> capaPoligonsDeFitxerVEC(File fitxer, int srid) throws IOException {
        return filtrar(llegirVEC(fitxer, srid), Polygon.class);
    }

    private static GeometryFactory factoria(int srid) {
        // Default floating precision. The SRID is only a tag on the geometries created, and
        // coordinates are never transformed.
        return new GeometryFactory(new PrecisionModel(), srid);
    }

    /** Keeps the members of exactly class c (a LinearRing is not taken for a LineString). */
    private static <T extends Geometry> List<T> filtrar(List<Geometry> geometries, Class<T> c) {
        List<T> ret = new ArrayList<T>();
        for (Geometry g : geometries) {
            if (g.getClass() == c) {
                ret.add(c.cast(g));
            }
        }
        return ret;
    }

    /**
     * Reads the shapes of an ESRI .shp main file: a point per Point or MultiPoint vertex, a line per
     * PolyLine part and a polygon per outer ring of a Polygon (clockwise rings are outer; a
     * counter-clockwise ring inside the previous outer ring is its hole). Z and M values are
     * ignored.
     */
    private static List<Geometry> llegirSHP(File fitxer, int srid) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(llegirBytes(fitxer));
        // The header takes 100 bytes, and its first integer, read big-endian, must be 9994;
        // otherwise the file is refused.
        if (buf.remaining() < 100 || buf.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) {
            throw new IOException("No és un fitxer SHP: " + fitxer);
        }
        GeometryFactory factoria = factoria(srid);
        List<Geometry> ret = new ArrayList<Geometry>();
        int pos = 100;
        // Each record starts with an 8-byte big-endian header holding the record number and the
        // content length. The loop stops once fewer than 8 bytes remain.
        while (pos + 8 <= buf.limit()) {
            // The length counts 16-bit words, so it is doubled into bytes; a length of 10 means 20
            // bytes, the size of a point record. The byte order is set again here because the
            // previous record's content left the buffer little-endian.
            int longitud = buf.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
            int inici = pos + 8;
            // pos moves past the record before its content is read, so records of unknown shape
            // types are skipped whole.
            pos = inici + longitud;
            // A record shorter than its type field, or one running past the end of the file, stops
            // reading; the geometries read so far are kept.
            if (longitud < 4 || pos > buf.limit()) {
                break;
            }
            // The position is absolute, set at the content start, so the relative reads below walk
            // this record's content.
            buf.order(ByteOrder.LITTLE_ENDIAN).position(inici);
            int tipus = buf.getInt();
            // Types 1, 11 and 21 start with X and Y, and any Z or M stored after them is never
            // read.
            if (tipus == 1 || tipus == 11 || tipus == 21) {
                ret.add(factoria.createPoint(new Coordinate(buf.getDouble(), buf.getDouble())));
            } else if (tipus == 8 || tipus == 18 || tipus == 28) {
                // Skips the bounding box, four doubles, that precedes the point count.
                buf.position(buf.position() + 32);
                int numPunts = buf.getInt();
                for (int i = 0; i < numPunts; i++) {
                    ret.add(factoria.createPoint(new Coordinate(buf.getDouble(), buf.getDouble())));
                }
            } else if (tipus == 3 || tipus == 13 || tipus == 23 || tipus == 5 || tipus == 15 || tipus == 25) {
                // Same bounding-box skip, then the part count, the point count and the start index
                // of each part.
                buf.position(buf.position() + 32);
                int numParts = buf.getInt();
                int numPunts = buf.getInt();
                int[] parts = new int[numParts + 1];
                for (int i = 0; i < numParts; i++) {
                    parts[i] = buf.getInt();
                }
                // An end sentinel lets the last part's size be computed like the others. With
                // starts {0, 4} and 7 points, parts[] becomes {0, 4, 7}, giving points 0–3 and
                // 4–6.
                parts[numParts] = numPunts;
                Coordinate[] punts = new Coordinate[numPunts];
                for (int i = 0; i < numPunts; i++) {
                    punts[i] = new Coordinate(buf.getDouble(), buf.getDouble());
                }
                List<Coordinate[]> anells = new ArrayList<Coordinate[]>();
                for (int i = 0; i < numParts; i++) {
                    Coordinate[] part = new Coordinate[parts[i + 1] - parts[i]];
                    System.arraycopy(punts, parts[i], part, 0, part.length);
                    // Types 3, 13 and 23 are lines, and the other types in this branch gather
                    // rings. Lines under 2 points and rings under 3 points are dropped.
                    if (tipus % 10 == 3) {
                        if (part.length >= 2) {
                            ret.add(factoria.createLineString(part));
                        }
                    } else if (part.length >= 3) {
                        anells.add(part);
                    }
                }
                // All rings of the record go to poligons together and in file order, because a
                // hole is assigned by its position after an outer ring.
                ret.addAll(poligons(anells, factoria));
            }
        }
        return ret;
    }

    private static List<Polygon> poligons(List<Coordinate[]> anells, GeometryFactory factoria) {
        List<Polygon> ret = new ArrayList<Polygon>();
        LinearRing exterior = null;
        List<LinearRing> forats = new ArrayList<LinearRing>();
        for (Coordinate[] anell : anells) {
            // An unclosed ring is closed by appending a copy of its first point, since a JTS
            // LinearRing must end where it starts.
            if (!anell[0].equals2D(anell[anell.length - 1])) {
                Coordinate[] tancat = new Coordinate[anell.length + 1];
                System.arraycopy(anell, 0, tancat, 0, anell.length);
                tancat[anell.length] = new Coordinate(anell[0]);
                anell = tancat;
            }
            // JTS needs at least 4 coordinates in a closed ring. A 3-point part that was already
            // closed is dropped here.
            if (anell.length < 4) {
                continue;
            }
            // A hole must be counter-clockwise and have its first vertex inside the current outer
            // ring. Any other ring opens a new polygon, including a counter-clockwise ring met
            // before any outer ring. For example, outer A, then hole B, then outer C gives A with
            // B, then C.
            if (exterior != null && CGAlgorithms.isCCW(anell)
                    && CGAlgorithms.isPointInRing(anell[0], exterior.getCoordinates())) {
                forats.add(factoria.createLinearRing(anell));
            } else {
                if (exterior != null) {
                    // The polygon gets an array copy of the holes, so clearing the list below
                    // leaves it intact.
                    ret.add(factoria.createPolygon(exterior, forats.toArray(new LinearRing[forats.size()])));
                }
                exterior = factoria.createLinearRing(anell);
                forats.clear();
            }
        }
        // The last outer ring is flushed once the loop ends.
        if (exterior != null) {
            ret.add(factoria.createPolygon(exterior, forats.toArray(new LinearRing[forats.size()])));
        }
        return ret;
    }

    private static byte[] llegirBytes(File fitxer) throws IOException {
        // The whole file is read into memory, in an array sized by the file length cast to int.
        byte[] bytes = new byte[(int) fitxer.length()];
        FileInputStream in = new FileInputStream(fitxer);
        try {
            int llegits = 0;
            // read may return fewer bytes than asked, so the loop repeats until the array is full.
            // An early end of stream is reported as a truncated file.
            while (llegits < bytes.length) {
                int n = in.read(bytes, llegits, bytes.length - llegits);
                if (n < 0) {
                    throw new IOException("Fitxer truncat: " + fitxer);
                }
                llegits += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * Reads an ASCII IDRISI vector file: each feature is a line "id count" followed by count lines
     * "x y"; the line "0 0" ends the file. One point gives a point, a closed ring of at least four
     * points a polygon, and anything else a line.
     */
    private static List<Geometry> llegirVEC(File fitxer, int srid) throws IOException {
        GeometryFactory factoria = factoria(srid);
        List<Geometry> ret = new ArrayList<Geometry>();
        // ISO-8859-1 maps every byte to a character, so decoding never rejects input.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fitxer), "ISO-8859-1"));
        try {
            String[] capcalera;
            while ((capcalera = valors(in)) != null) {
                // Both header values are parsed as decimals, so "7 4.0" is accepted, and the count
                // is truncated to an int.
                double id = Double.parseDouble(capcalera[0]);
                int numPunts = (int) Double.parseDouble(capcalera[1]);
                // The "0 0" line ends reading even when more lines follow.
                if (id == 0 && numPunts == 0) {
                    break;
                }
                Coordinate[] punts = new Coordinate[numPunts];
                for (int i = 0; i < numPunts; i++) {
                    String[] xy = valors(in);
                    // Fewer coordinate lines than the count is an error rather than a partial
                    // feature.
                    if (xy == null) {
                        throw new IOException("Fitxer VEC truncat: " + fitxer);
                    }
                    punts[i] = new Coordinate(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                }
                // For example, 5 points whose first equals the last give a polygon without holes,
                // while 3 such points give a line. A single point gives a point, and a count of 0
                // adds nothing.
                if (numPunts == 1) {
                    ret.add(factoria.createPoint(punts[0]));
                } else if (numPunts >= 4 && punts[0].equals2D(punts[numPunts - 1])) {
                    ret.add(factoria.createPolygon(factoria.createLinearRing(punts), null));
                } else if (numPunts >= 2) {
                    ret.add(factoria.createLineString(punts));
                }
            }
        } finally {
            in.close();
        }
        return ret;
    }

    /** The next non-blank line split in at least two values, or null at the end of the file. */
    private static String[] valors(BufferedReader in) throws IOException {
        String linia;
        // Blank lines are skipped. Values past the first two are returned, but the callers read
        // only the first two.
        while ((linia = in.readLine()) != null) {
            if (linia.trim().length() > 0) {
                String[] valors = linia.trim().split("\\s+");
                if (valors.length < 2) {
                    throw new IOException("Línia VEC no vàlida: " + linia);
                }
                return valors;
            }
        }
        return null;
    }
}
