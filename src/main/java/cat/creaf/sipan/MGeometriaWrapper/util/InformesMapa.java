package cat.creaf.sipan.MGeometriaWrapper.util;

import com.vividsolutions.jts.geom.Envelope;

import java.util.List;

public class InformesMapa {

    /**
     * The view of amplePx x alcadaPx pixels centred on env at the smallest listed scale at which env
     * fits. When no listed scale fits, the view is the one that just fits env.
     */
    public static Vista vistaDeEnvolupant(Envelope env, int amplePx, int alcadaPx, List<Escala> escales) {
        // A negative value marks that no scale has fitted yet.
        double metresPerPixel = -1;
        for (Escala e : escales) {
            double m = e.getMetresPerPixel();
            // Keeps the smallest metres per pixel among the scales that fit both sides, whatever
            // the order of the list.
            if (env.getWidth() <= amplePx * m && env.getHeight() <= alcadaPx * m
                    && (metresPerPixel < 0 || m < metresPerPixel)) {
                metresPerPixel = m;
            }
        }
        if (metresPerPixel <= 0) {
            // For example, a 1000 x 500 m envelope in 500 x 500 px gives max(2, 1) = 2 m per
            // pixel.
            metresPerPixel = Math.max(env.getWidth() / amplePx, env.getHeight() / alcadaPx);
            if (metresPerPixel <= 0) {
                // An envelope of zero width and height gives 0, so 1 m per pixel keeps the view
                // from being a single point.
                metresPerPixel = 1;
            }
        }
        // For example, 800 x 600 px at 7 m per pixel gives a view of 5600 x 4200 m, centred on the
        // envelope's midpoint.
        double semiAmple = amplePx * metresPerPixel / 2;
        double semiAlcada = alcadaPx * metresPerPixel / 2;
        double x = (env.getMinX() + env.getMaxX()) / 2;
        double y = (env.getMinY() + env.getMaxY()) / 2;
        return new Vista(x - semiAmple, y - semiAlcada, x + semiAmple, y + semiAlcada);
    }
}
