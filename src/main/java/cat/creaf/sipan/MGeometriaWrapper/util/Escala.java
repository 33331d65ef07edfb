package cat.creaf.sipan.MGeometriaWrapper.util;

import java.util.ArrayList;
import java.util.List;

/** A map scale 1:denominador, drawn with pixels of a nominal 0.28 mm. */
public class Escala {

    private static final double METRES_PER_PIXEL_PAPER = 0.00028;

    /**
     * Must stay in ascending order, because getEscalesLocalsCatalunyaUTM stops at the first entry
     * that fits.
     */
    private static final double[] DENOMINADORS = {500, 1000, 2000, 2500, 5000, 10000, 25000, 50000,
        100000, 250000, 500000, 1000000, 2000000};

    /** Width and height in metres of Catalonia in UTM 31N, with a margin. */
    private static final double AMPLE_CATALUNYA = 280000;
    private static final double ALCADA_CATALUNYA = 280000;

    private final double denominador;

    public Escala(double denominador) {
        this.denominador = denominador;
    }

    /** Ground metres covered by one pixel at this scale. */
    public double getMetresPerPixel() {
        // For example, 1:25000 gives 25000 x 0.00028 = 7 m per pixel.
        return denominador * METRES_PER_PIXEL_PAPER;
    }

    /**
     * The standard scales, smallest denominator first, up to the first one at which the whole of
     * Catalonia fits in an image of amplePx x alcadaPx pixels.
     */
    public static List<Escala> getEscalesLocalsCatalunyaUTM(int amplePx, int alcadaPx) {
        List<Escala> escales = new ArrayList<Escala>();
        for (int i = 0; i < DENOMINADORS.length; i++) {
            Escala e = new Escala(DENOMINADORS[i]);
            escales.add(e);
            // Both sides must cover Catalonia. The fitting scale is added before the loop stops,
            // so it is the last in the list. If no scale fits, all 13 are returned.
            if (amplePx * e.getMetresPerPixel() >= AMPLE_CATALUNYA
                    && alcadaPx * e.getMetresPerPixel() >= ALCADA_CATALUNYA) {
                break;
            }
        }
        return escales;
    }
}
