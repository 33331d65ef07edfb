/*
 * Builds the model for the Informes/tesaurusForests view. The model holds this server's host and
 * port and two booleans saying whether the logged-in user holds the forest edit and forest delete
 * authorities. No organisation list is built, so the view gets only these global flags.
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

public class TesaurusForestController extends AbstractController {
    // Servei dels informes
    private IInformesService informesService;

    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Montem el mapa d?objectes que retornem
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // The value is the server host's canonical name joined to the request's server port with a
        // colon, or null when the host lookup fails.
        hm.put("ip", getIP(request));
        // Permisos d'edició i d'esborrat de l'usuari
        Usuari usuari = seguretatServei.getUsuariLogginat();
        // contains compares the user's authorities with the object the security service returns
        // for this role name, so both flags hinge on authority equality.
        boolean editable = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_FOREST_EDICIO"));
        hm.put("editable", editable);
        boolean esborrable = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_FOREST_ESBORRAT"));
        hm.put("esborrable", esborrable);
        return new ModelAndView("Informes/tesaurusForests", hm);
    }

    /**
     * Any exception from InetAddress is printed and swallowed, leaving ip null.
     */
    private String getIP(HttpServletRequest request) {
        String ip = null;
        try {
            InetAddress i;
            i = InetAddress.getLocalHost();
            ip = i.getCanonicalHostName();
            ip += ":" + request.getServerPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }

    public ISeguretatServei getSeguretatServei() {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei) {
        this.seguretatServei = seguretatServei;
    }
}
