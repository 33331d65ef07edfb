/*
 * Builds the model for the view Informes/tesaurusViaEntrada from two global flags, one for editing
 * and one for deleting. Each flag is set by fetching the authority object for a role name from
 * seguretatServei and testing whether the logged-in user's authorities contain it. The server's
 * host:port is added under ip. seguretatServei must be set before a request arrives, since the
 * handler dereferences it directly.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controlador per la pantalla del tesaure de vies d'entrada
 * 
 */
public class TesaurusViaEntradaController extends AbstractController {

    /**
     * Servei de lògica
     */
    private IInformesService informesService;
    /**
     * Provides the logged-in Usuari and the authority objects it is checked against.
     */
    private ISeguretatServei seguretatServei;

    /**
     * handleRequest Implementacio de la crida a la pantalla
     */
    @Override
    protected ModelAndView handleRequestInternal(final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        // Only three keys reach the view: ip, editable and esborrable.
        final HashMap hm = new HashMap();

        hm.put("ip", this.getIP(request));

        final Usuari usuari = this.seguretatServei.getUsuariLogginat();
        // The test relies on equality between the looked-up authority and the elements of the
        // user's authorities; any mismatch leaves editing off.
        final boolean editable = usuari.getAuthorities()
                .contains(this.seguretatServei.getAuthority("ROLE_TESAURE_VIAENTRADA_EDICIO"));
        hm.put("editable", editable);

        // Checked on its own, so a user can be allowed to delete without being allowed to edit, or
        // the other way round.
        final boolean esborrable = usuari.getAuthorities()
                .contains(this.seguretatServei.getAuthority("ROLE_TESAURE_VIAENTRADA_ESBORRAT"));
        hm.put("esborrable", esborrable);
        return new ModelAndView("Informes/tesaurusViaEntrada", hm);
    }

    /**
     * Recuperar el nom del servidor i el port
     * 
     * @param request
     * @return
     */
    private String getIP(final HttpServletRequest request) {
        // Returns null, after printing the stack trace, when the local host name cannot be
        // resolved.
        String ip = null;
        try {
            final InetAddress i = InetAddress.getLocalHost();
            ip = i.getCanonicalHostName();
            ip = ip + ":" + request.getServerPort();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * @return the informesService
     */
    public IInformesService getInformesService() {
        return this.informesService;
    }

    /**
     * @param informesService
     *            the informesService to set
     */
    public void setInformesService(final IInformesService informesService) {
        this.informesService = informesService;
    }

    /**
     * @return the seguretatServei
     */
    public ISeguretatServei getSeguretatServei() {
        return this.seguretatServei;
    }

    /**
     * @param seguretatServei
     *            the seguretatServei to set
     */
    public void setSeguretatServei(final ISeguretatServei seguretatServei) {
        this.seguretatServei = seguretatServei;
    }

}
