/*
 * Persisted wrapper for one JTS line. Its typed getter and setter cast to and from the geometry
 * that the superclass stores.
 */
package cat.creaf.sipan.MGeometriaWrapper;

import com.vividsolutions.jts.geom.LineString;

import javax.persistence.Entity;

@Entity
public class LiniaWrapper extends GeometriaSimpleWrapper {

    public LiniaWrapper() {
        super();
    }

    public LineString getLiniaJts() {
        return (LineString) getGeometriaJts();
    }

    public void setLiniaJts(LineString linia) {
        setGeometriaJts(linia);
    }
}
