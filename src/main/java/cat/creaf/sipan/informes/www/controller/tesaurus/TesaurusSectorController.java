/*
 * Builds the model for the Informes/tesaurusSectors view. The model holds this server's host and
 * port, the organisations where the logged-in user has the park-manager authority, the ENPs of
 * those organisations, and an edit flag. The same permission list drives all three: the flag is
 * just whether that list is non-empty. Each organisation is looked up by id, and its ENPs are then
 * fetched by the organisation's own string id, so one permission entry costs two service calls.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MENPsObj.ENP;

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

public class TesaurusSectorController extends AbstractController {
    // Servei dels informes
    private IInformesService informesService;

    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // L'usuari pot editar i esborrar qualsevol tipus de dada de tipus sector
        // Montem el mapa d?objectes que retornem
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("ip", getIP(request));
        // The user is read once here, and both the permission list and the flag below come from
        // it.
        Usuari usuari = seguretatServei.getUsuariLogginat();
        // ENPs de les organitzacions en les que l'usuari es responsable de parc
        List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacions = usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_RESPONSABLE_PARC");
        // Editing needs a park-manager permission, as the edit controller checks.
        boolean editable = authoritiesOrganitzacions.size() > 0;
        List<Organitzacio> orgs = new ArrayList<Organitzacio>();
        List<ENP> enps = new ArrayList<ENP>();
        // The loop runs once per permission entry, not once per distinct organisation.
        for (int i = 0; i < authoritiesOrganitzacions.size(); i++) {
            Organitzacio org1 = informesService.getOrganitzacio(authoritiesOrganitzacions.get(i).getIdOrganitzacio());
            orgs.add(org1);
            // ENPs are appended, not merged, so "enps" is the concatenation over all
            // organisations; an organisation listed twice contributes its ENPs twice.
            enps.addAll(informesService.getENPsOrganitzacio(org1.getIdString()));
        }
        hm.put("organitzacions", orgs);
        hm.put("editable", editable);
        hm.put("enps", enps);
        // With no park-manager permission, "organitzacions" and "enps" are empty lists and
        // "editable" is false.
        return new ModelAndView("Informes/tesaurusSectors", hm);
    }

    /**
     * Returns "canonicalHostName:serverPort", or null after printing the stack trace when the
     * local host lookup throws.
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
