/*
 * Entity owning one point, one line and one polygon collection wrapper. Each is cascaded with it,
 * so saving or deleting this entity saves or deletes them too. getEnvelope walks all three
 * collections and merges the extent of every non-empty geometry into one bounding box.
 */
package cat.creaf.sipan.MGeometriaWrapper;

import MSIPANBasicObj.ObjecteSIPAN;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToOne;

/** The editable geometry of a report: its points, lines and polygons. */
@Entity
public class GeometriaWrapper extends ObjecteSIPAN {

    /**
     * Each field starts with a fresh empty wrapper, so a new instance has all three; only a setter
     * or a persisted null can make one null, and getEnvelope tolerates that.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private PoliPuntWrapper puntsEditablesWrapper = new PoliPuntWrapper();

    @OneToOne(cascade = CascadeType.ALL)
    private PoliLiniaWrapper liniesEditablesWrapper = new PoliLiniaWrapper();

    @OneToOne(cascade = CascadeType.ALL)
    private PoliPoligonWrapper poligonsEditablesWrapper = new PoliPoligonWrapper();

    public GeometriaWrapper() {
        super();
    }

    public PoliPuntWrapper getPuntsEditablesWrapper() {
        return puntsEditablesWrapper;
    }

    public void setPuntsEditablesWrapper(PoliPuntWrapper puntsEditablesWrapper) {
        this.puntsEditablesWrapper = puntsEditablesWrapper;
    }

    public PoliLiniaWrapper getLiniesEditablesWrapper() {
        return liniesEditablesWrapper;
    }

    public void setLiniesEditablesWrapper(PoliLiniaWrapper liniesEditablesWrapper) {
        this.liniesEditablesWrapper = liniesEditablesWrapper;
    }

    public PoliPoligonWrapper getPoligonsEditablesWrapper() {
        return poligonsEditablesWrapper;
    }

    public void setPoligonsEditablesWrapper(PoliPoligonWrapper poligonsEditablesWrapper) {
        this.poligonsEditablesWrapper = poligonsEditablesWrapper;
    }

    /** The box holding every point, line and polygon, or null when there is none. */
    public Envelope getEnvelope() {
        // Stays null until the first non-empty geometry, which is how a report with no geometry
        // yields null.
        Envelope env = null;
        if (puntsEditablesWrapper != null) {
            for (PuntWrapper p : puntsEditablesWrapper.getPunts()) {
                // For a point at (2,3) and a line from (0,0) to (5,1), the box grows from x 2..2,
                // y 3..3 to x 0..5, y 0..3.
                env = afegir(env, p.getPuntJts());
            }
        }
        if (liniesEditablesWrapper != null) {
            for (LiniaWrapper l : liniesEditablesWrapper.getLinies()) {
                env = afegir(env, l.getLiniaJts());
            }
        }
        if (poligonsEditablesWrapper != null) {
            for (PoligonWrapper p : poligonsEditablesWrapper.getPoligons()) {
                env = afegir(env, p.getPoligonJts());
            }
        }
        return env;
    }

    private static Envelope afegir(Envelope env, Geometry g) {
        // Null and empty geometries are skipped, so they never widen the box.
        if (g == null || g.isEmpty()) {
            return env;
        }
        if (env == null) {
            // Copies the geometry's own envelope, because expandToInclude later mutates env and
            // must not alter the geometry's cached box.
            return new Envelope(g.getEnvelopeInternal());
        }
        env.expandToInclude(g.getEnvelopeInternal());
        return env;
    }
}
