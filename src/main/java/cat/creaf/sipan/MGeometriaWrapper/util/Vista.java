/*
 * Immutable map view box. The constructor stores the corners exactly as given, in the order
 * minimum x, minimum y, maximum x, maximum y, and the getters return them.
 */
package cat.creaf.sipan.MGeometriaWrapper.util;

/** A map view box, in the metres of the map's projection. */
public class Vista {

    private final double xMin;
    private final double yMin;
    private final double xMax;
    private final double yMax;

    public Vista(double xMin, double yMin, double xMax, double yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    public double getXMin() {
        return xMin;
    }

    public double getYMin() {
        return yMin;
    }

    public double getXMax() {
        return xMax;
    }

    public double getYMax() {
        return yMax;
    }
}
