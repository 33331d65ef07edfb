/*
 * Builds the model for the view Informes/tesaurusTipusInforme. It gets the logged-in Usuari from
 * seguretatServei and gathers the organisations granted ROLE_TESAURE_TIPUSINFORME_EDICIO and those
 * granted ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO. It resolves each id to an Organitzacio via
 * informesService and stores both lists, an editable flag and the server's host:port. Both
 * services must be injected through the setters before the first request.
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

public class TesaurusTipusInformeController extends AbstractController {

    /**
     * Servei de lògica
     */
    private IInformesService informesService;
    /**
     * Supplies the logged-in Usuari whose per-organisation authorities drive the lists in the
     * model.
     */
    private ISeguretatServei seguretatServei;

    /**
     * handleRequest Implementacio de la crida a la pantalla
     */
    @Override
    protected ModelAndView handleRequestInternal(final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        // The model holds four keys: ip, editable, organitzacions for editing and
        // organitzacionsview for viewing.
        final HashMap hm = new HashMap();

        hm.put("ip", this.getIP(request));

        final Usuari usuari = this.seguretatServei.getUsuariLogginat();
        // Each entry gives only an organisation id, which the loop below turns into an
        // Organitzacio with one service call apiece.
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacions =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSINFORME_EDICIO");
        final List<Organitzacio> orgs = new ArrayList();
        // The entries' order is kept, and a repeated id is not filtered out.
        for (int i = 0; i < authoritiesOrganitzacions.size(); i++) {
            final Organitzacio org = this.informesService
                    .getOrganitzacio(authoritiesOrganitzacions.get(i).getIdOrganitzacio());
            orgs.add(org);
        }
        //Organitzacions visualitzades
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacionsView =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO");
        // Filled independently of the edit list, so the two lists may overlap.
        final List<Organitzacio> orgsView = new ArrayList();
        for (int i = 0; i < authoritiesOrganitzacionsView.size(); i++) {
            final Organitzacio org = this.informesService
                    .getOrganitzacio(authoritiesOrganitzacionsView.get(i).getIdOrganitzacio());
            orgsView.add(org);
        }

        // Derived from the edit list only: one edit organisation is enough for true, while
        // view-only rights give false.
        final boolean editable = orgs.size() > 0;
        hm.put("editable", editable);
        hm.put("organitzacions", orgs);
        hm.put("organitzacionsview", orgsView);

        return new ModelAndView("Informes/tesaurusTipusInforme", hm);
    }

    /**
     * Recuperar el nom del servidor i el port
     * 
     * @param request
     * @return
     */
    private String getIP(final HttpServletRequest request) {
        // Returns null if InetAddress.getLocalHost or the name lookup throws; the exception is
        // only printed.
        String ip = null;
        try {
            // The local machine's canonical name, joined below with the port the request was
            // received on.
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
