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

public class TesaurusPersonaFisicaController extends AbstractController {
    // Servei dels informes
    private IInformesService informesService;

    private ISeguretatServei seguretatServei;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Montem el mapa d?objectes que retornem
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // ip is the canonical host name of this server plus the port of the request, or null if
        // the host cannot be resolved.
        hm.put("ip", getIP(request));
        // Necessitem les organitzacions en les que l?usuari te el permis de gesti? completa de tipos(a la ver, el
        // camp poblaci? nom?s ha de mostrar dita organitzaci?. Si l'usuari pot crear persones f?siques en la seva
        // organitzaci?
        // podr? esborrar-les i editar-les, a banda de modificar les relacions
        Usuari usuari = seguretatServei.getUsuariLogginat();
        // Organisations with the editing authority; each id is loaded through the service, one
        // call per permission.
        List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacions = usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_PERSONAFISICA_EDICIO");
        List<Organitzacio> orgs = new ArrayList<Organitzacio>();
        for (int i = 0; i < authoritiesOrganitzacions.size(); i++) {
            Organitzacio org1 = informesService.getOrganitzacio(authoritiesOrganitzacions.get(i).getIdOrganitzacio());
            orgs.add(org1);
        }
        // Ara necessitem les organitzacions en les que te permis nom?s per a a visualitzar.
        List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacionsView = usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_PERSONAFISICA_VISUALITZACIO");
        List<Organitzacio> orgsView = new ArrayList<Organitzacio>();
        for (int i = 0; i < authoritiesOrganitzacionsView.size(); i++) {
            Organitzacio org1 = informesService.getOrganitzacio(authoritiesOrganitzacionsView.get(i).getIdOrganitzacio());
            orgsView.add(org1);
        }
        // Editing is allowed when at least one organisation grants
        // ROLE_TESAURE_PERSONAFISICA_EDICIO; no separate delete flag is set, so editable also
        // stands for deleting.
        boolean editable = orgs.size() > 0;
        hm.put("editable", editable);
        hm.put("organitzacions", orgs);
        hm.put("organitzacionsview", orgsView);
        return new ModelAndView("Informes/tesaurusPersonaFisica", hm);
    }

    /**
     * Any failure resolving the host is printed and the method returns null.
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
