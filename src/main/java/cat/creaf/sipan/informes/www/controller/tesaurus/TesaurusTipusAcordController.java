/*
 * Builds the model for the view Informes/tesaurusTipusAcord from two flags that do not depend on
 * any organisation. Each flag asks seguretatServei for the authority object by role name and
 * checks whether the logged-in user's authorities contain it. A host:port string of the serving
 * machine is added under ip. seguretatServei must be injected before the first request, since the
 * handler uses it directly.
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

public class TesaurusTipusAcordController extends AbstractController {

    /**
     * Servei de lògica
     */
    private IInformesService informesService;
    /**
     * Gives both the logged-in Usuari and the authority objects that are compared against that
     * user's authorities.
     */
    private ISeguretatServei seguretatServei;

    /**
     * handleRequest Implementacio de la crida a la pantalla
     */
    @Override
    protected ModelAndView handleRequestInternal(final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        // The model gets exactly three keys: ip, editable and esborrable.
        final HashMap hm = new HashMap();

        hm.put("ip", this.getIP(request));
        final Usuari usuari = this.seguretatServei.getUsuariLogginat();

        // The check depends on the authority returned by getAuthority being equal to an element of
        // the user's authorities collection; if no such element matches, editing is off.
        final boolean editable = usuari.getAuthorities()
                .contains(this.seguretatServei.getAuthority("ROLE_TESAURE_TIPUSACORD_EDICIO"));
        hm.put("editable", editable);

        // Delete rights are checked independently of edit rights, so a user may hold either one
        // without the other.
        final boolean esborrable = usuari.getAuthorities()
                .contains(this.seguretatServei.getAuthority("ROLE_TESAURE_TIPUSACORD_ESBORRAT"));
        hm.put("esborrable", esborrable);
        return new ModelAndView("Informes/tesaurusTipusAcord", hm);
    }

    /**
     * Recuperar el nom del servidor i el port
     * 
     * @param request
     * @return
     */
    private String getIP(final HttpServletRequest request) {
        // Returns the canonical host name of this machine followed by ':' and the request's server
        // port. If the lookup throws, the stack trace is printed and null is returned.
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
