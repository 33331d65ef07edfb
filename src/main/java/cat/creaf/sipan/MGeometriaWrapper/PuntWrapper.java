/*
 * Persisted wrapper for one JTS point. Its typed getter and setter cast to and from the geometry
 * the superclass stores.
 */
package cat.creaf.sipan.MGeometriaWrapper;

import com.vividsolutions.jts.geom.Point;

import javax.persistence.Entity;

@Entity
public class PuntWrapper extends GeometriaSimpleWrapper {

    public PuntWrapper() {
        super();
    }

    public Point getPuntJts() {
        return (Point) getGeometriaJts();
    }

    public void setPuntJts(Point punt) {
        setGeometriaJts(punt);
    }
}
