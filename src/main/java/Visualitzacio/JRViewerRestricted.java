package Visualitzacio;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerPanel;

/** A JRViewer that can be built on a headless server. */
public class JRViewerRestricted extends JRViewer {

    public JRViewerRestricted(JasperPrint jasperPrint, Locale locale) {
        super(jasperPrint, locale);
    }

    /** JRViewerPanel reads the screen resolution, which throws HeadlessException on a server. */
    @Override
    protected JRViewerPanel createViewerPanel() {
        // viewerContext is inherited from JRViewer.
        return new JRViewerPanel(viewerContext) {
            @Override
            protected void setScreenDetails() {
                // On a headless JVM the call is skipped, and the panel keeps its default screen
                // settings.
                if (!GraphicsEnvironment.isHeadless()) {
                    super.setScreenDetails();
                }
            }
        };
    }
}
