/*
 * Persisted wrapper for one JTS polygon. Its typed getter and setter cast to and from the geometry
 * that the superclass stores.
 */
package cat.creaf.sipan.MGeometriaWrapper;

import com.vividsolutions.jts.geom.Polygon;

import javax.persistence.Entity;

@Entity
public class PoligonWrapper extends GeometriaSimpleWrapper {

    public PoligonWrapper() {
        super();
    }

    public Polygon getPoligonJts() {
        return (Polygon) getGeometriaJts();
    }

    public void setPoligonJts(Polygon poligon) {
        setGeometriaJts(poligon);
    }
}
