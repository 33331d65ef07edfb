/*
 * Keeps a geometry in two forms: the persisted WKT text and a transient JTS object. The setter
 * writes both at once. The getter parses the text lazily on first use and caches the result, so
 * subclasses should go through these two methods rather than touch the fields.
 */
package cat.creaf.sipan.MGeometriaWrapper;

import MSIPANBasicObj.ObjecteSIPAN;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Base of the point, line and polygon wrappers: the geometry is stored as WKT text and read back
 * as a JTS object with SRID 23031.
 */
@MappedSuperclass
public abstract class GeometriaSimpleWrapper extends ObjecteSIPAN {

    /**
     * One shared factory, so every parsed geometry gets SRID 23031 and a floating precision model.
     */
    private static final GeometryFactory FACTORIA = new GeometryFactory(new PrecisionModel(), 23031);

    @Lob
    private String wkt;

    @Transient
    private Geometry geometria;

    @Transient
    private List<Object> associats = new ArrayList<Object>();

    public GeometriaSimpleWrapper() {
        super();
    }

    /** Objects linked to this geometry; not stored. */
    public List<Object> getAssociats() {
        return associats;
    }

    protected Geometry getGeometriaJts() {
        if (geometria == null && wkt != null) {
            try {
                // Parsed only once: later calls return the cached object until setGeometriaJts
                // replaces it.
                geometria = new WKTReader(FACTORIA).read(wkt);
            } catch (ParseException ex) {
                // Unparseable stored text raises an unchecked exception naming the id and the
                // text, rather than returning null.
                throw new IllegalStateException("WKT no vàlid a " + getIdString() + ": " + wkt, ex);
            }
        }
        return geometria;
    }

    protected void setGeometriaJts(Geometry geometria) {
        this.geometria = geometria;
        // WKT carries no SRID, so only the coordinates are stored; FACTORIA restores the SRID when
        // the text is read back.
        this.wkt = (geometria == null) ? null : new WKTWriter().write(geometria);
    }
}
