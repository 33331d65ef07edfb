/*
 * Builds the model for the view Informes/tesaurusTipusEmisorInforme. For the logged-in user it
 * collects the organisations granted ROLE_TESAURE_TIPUSEMISOR_EDICIO and those granted
 * ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO, resolving each permission's organisation id to an
 * Organitzacio through informesService. It also adds a year list obtained from informesService, an
 * editable flag and a host:port string. informesService and seguretatServei are set through the
 * setters and are both needed before any request is handled.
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

public class TesaurusTipusEmisorController extends AbstractController {

    /**
     * Servei de lògica
     */
    private IInformesService informesService;
    /**
     * Supplies the logged-in Usuari whose per-organisation authorities select the organisations
     * below.
     */
    private ISeguretatServei seguretatServei;

    /**
     * handleRequest Implementacio de la crida a la pantalla
     */
    @Override
    protected ModelAndView handleRequestInternal(final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        // The keys put here form the view's model: ip, editable, organitzacions, anys and
        // organitzacionsview.
        final HashMap hm = new HashMap();

        hm.put("ip", this.getIP(request));

        //Organitzacions editables
        final Usuari usuari = this.seguretatServei.getUsuariLogginat();
        // One entry per organisation in which the user holds the edit authority; an empty list
        // leaves the user with no editable organisation.
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacions =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSEMISOR_EDICIO");
        final List<Organitzacio> orgs = new ArrayList();
        // One service lookup per permission entry, in the entries' order; repeated ids give
        // repeated organisations.
        for (int i = 0; i < authoritiesOrganitzacions.size(); i++) {
            final Organitzacio org = this.informesService
                    .getOrganitzacio(authoritiesOrganitzacions.get(i).getIdOrganitzacio());
            orgs.add(org);
        }

        // The view list is built separately, so an organisation with both rights appears in both
        // lists.
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacionsView =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSEMISOR_VISUALITZACIO");
        final List<Organitzacio> orgsView = new ArrayList();
        for (int i = 0; i < authoritiesOrganitzacionsView.size(); i++) {
            final Organitzacio org = this.informesService
                    .getOrganitzacio(authoritiesOrganitzacionsView.get(i).getIdOrganitzacio());
            orgsView.add(org);
        }

        // Edit rights come from having at least one edit organisation: one or more gives true,
        // none gives false.
        final boolean editable = orgs.size() > 0;
        hm.put("editable", editable);
        hm.put("organitzacions", orgs);
        // The range goes from the fixed year 1950 to the current year on the server's default
        // calendar, so the upper bound moves each new year without any change to the code.
        hm.put("anys", this.informesService.getAnys(1950, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)));
        hm.put("organitzacionsview", orgsView);

        return new ModelAndView("Informes/tesaurusTipusEmisorInforme", hm);
    }

    /**
     * Recuperar el nom del servidor i el port
     * 
     * @param request
     * @return
     */
    private String getIP(final HttpServletRequest request) {
        // Stays null when the local host lookup throws, and that null is what the caller stores
        // under ip.
        String ip = null;
        try {
            // Host name of the serving machine; the port comes from the request, so one instance
            // reached on two ports reports two values.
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
