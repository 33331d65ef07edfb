/*
 * Builds the model for the view Informes/tesaurusTipusAcondicionament from the logged-in user's
 * per-organisation permissions. handleRequestInternal asks seguretatServei for the current Usuari,
 * reads the organisations tied to the edit authority and to the view authority, and turns each
 * organisation id into an Organitzacio through informesService. It stores both lists, an editable
 * flag and a host:port string in the model. Both services arrive through the setters and must be
 * set before the first request, because the handler calls them without a null check.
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

public class TesaurusTipusAcondicionamentController extends AbstractController {

    /**
     * Servei de lògica
     */
    private IInformesService informesService;
    /**
     * Source of the logged-in Usuari whose authorities decide which organisations are put in the
     * model.
     */
    private ISeguretatServei seguretatServei;

    /**
     * handleRequest Implementacio de la crida a la pantalla
     */
    @Override
    protected ModelAndView handleRequestInternal(final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        // The keys put in this map are the model of the returned view: ip, editable,
        // organitzacionseditar and organitzacionsview.
        final HashMap hm = new HashMap();

        hm.put("ip", this.getIP(request));
        final Usuari usuari = this.seguretatServei.getUsuariLogginat();

        // Each permission entry carries only an organisation id. The loop below makes one
        // getOrganitzacio call per entry and keeps the entries' order, so a repeated id gives a
        // repeated organisation.
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacionsEditar =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSACONDICIONAMENT_EDICIO");
        final List<Organitzacio> orgsEditar = new ArrayList();
        for (int i = 0; i < authoritiesOrganitzacionsEditar.size(); i++) {
            final Organitzacio org = this.informesService
                    .getOrganitzacio(authoritiesOrganitzacionsEditar.get(i).getIdOrganitzacio());
            orgsEditar.add(org);
        }

        // Same steps for the view authority. This list is built on its own, so an organisation
        // granted both rights appears in both lists.
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacionsView =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSACONDICIONAMENT_VISUALITZACIO");
        final List<Organitzacio> orgsView = new ArrayList();
        for (int i = 0; i < authoritiesOrganitzacionsView.size(); i++) {
            final Organitzacio org = this.informesService
                    .getOrganitzacio(authoritiesOrganitzacionsView.get(i).getIdOrganitzacio());
            orgsView.add(org);
        }
        // True once one organisation grants the edit right: two edit permissions give true, none
        // gives false.
        hm.put("editable", orgsEditar.size() > 0);
        hm.put("organitzacionseditar", orgsEditar);
        hm.put("organitzacionsview", orgsView);
        return new ModelAndView("Informes/tesaurusTipusAcondicionament", hm);
    }

    /**
     * Recuperar el nom del servidor i el port
     * 
     * @param request
     * @return
     */
    private String getIP(final HttpServletRequest request) {
        // Stays null if the local host lookup throws, and null is then what the model holds under
        // ip.
        String ip = null;
        try {
            // The host is this server's own name, not the client's; the port is the one the
            // request arrived on.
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
