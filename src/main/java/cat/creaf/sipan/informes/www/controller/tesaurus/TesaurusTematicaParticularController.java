/*
 * Builds the model for the Informes/tesaurusTematicaParticular view. The model holds this server's
 * host and port, two flags for the logged-in user's global edit and delete authorities on
 * particular thematic entries, and the organisations where that user has the park-manager
 * authority. The flags come from the user's whole authority set. The organisation list comes from
 * per-organisation permissions, so a user can have the edit flag and still have an empty
 * organisation list, or the reverse. Organisations are resolved one id at a time through the
 * reports service.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MSIPANGeneral.Organitzacio;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.service.IInformesService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class TesaurusTematicaParticularController extends AbstractController {
    // Servei dels informes
    private IInformesService informesService;

    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Montem el mapa d?objectes que retornem
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // "ip" is this server's canonical host name plus the request port, for example
        // "appsrv:8080", and not the client's address.
        hm.put("ip", getIP(request));
        // L'usuari pot editar o esborrar qualsevol tipus de dada de tipus temàtica particular
        Usuari usuari = seguretatServei.getUsuariLogginat();
        // Both flags test membership of the authority object that the security service returns for
        // the role name, so they rely on authority equality.
        boolean editable = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_TEMATICAPARTICULAR_EDICIO"));
        hm.put("editable", editable);
        boolean esborrable = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_TEMATICAPARTICULAR_ESBORRAT"));
        hm.put("esborrable", esborrable);
        // Necessitem les organitzacions en les que l?usuari te el permis de creaci? (a la resta, el camp
        // organitzaci? nom?s ha de mostrar dita organitzaci?)
        List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacions = usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_RESPONSABLE_PARC");
        // The list is empty when the user has no park-manager permission, and it keeps one entry
        // per permission, including any repeated organisation.
        List<Organitzacio> orgs = new ArrayList<Organitzacio>();
        for (int i = 0; i < authoritiesOrganitzacions.size(); i++) {
            Organitzacio org1 = informesService.getOrganitzacio(authoritiesOrganitzacions.get(i).getIdOrganitzacio());
            orgs.add(org1);
        }
        hm.put("organitzacions", orgs);
        // The view gets "ip", "editable", "esborrable" and "organitzacions".
        return new ModelAndView("Informes/tesaurusTematicaParticular", hm);
    }

    /**
     * On any exception the stack trace is printed and null is returned instead of host:port.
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
