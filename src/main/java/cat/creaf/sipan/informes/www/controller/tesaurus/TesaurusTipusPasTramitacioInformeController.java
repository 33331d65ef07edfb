/*
 * Builds the model for the view Informes/tesaurusTipusPassosTramitacio. It puts in the server's
 * host:port and an editable flag, then reads the logged-in user's organisations for the view and
 * edit authorities of ROLE_TESAURE_TIPUSPASTRAMITACIO. Each organisation id becomes an
 * Organitzacio through informesService. It adds reference data from informesService: a year list,
 * report types and step groups. informesService and seguretatServei must both be injected before
 * the first request.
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

public class TesaurusTipusPasTramitacioInformeController extends AbstractController {

    /**
     * Servei de lògica
     */
    private IInformesService informesService;
    /**
     * Supplies the logged-in Usuari whose per-organisation authorities fill the two organisation
     * lists.
     */
    private ISeguretatServei seguretatServei;

    /**
     * handleRequest Implementacio de la crida a la pantalla
     */
    @Override
    protected ModelAndView handleRequestInternal(final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        // Model keys: ip, editable, anys, organitzacionsview, organitzacions, tipusInformes and
        // grups.
        final HashMap hm = new HashMap();

        hm.put("ip", this.getIP(request));
        //Dret de edicio
        final Usuari usuari = this.seguretatServei.getUsuariLogginat();
        // Unlike the flags set from permissions, this one is a constant, so the view always
        // receives true no matter which authorities the user holds.
        final boolean editable = true;
        hm.put("editable", editable);
        //Organitzacions
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacionsView =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSPASTRAMITACIO_VISUALITZACIO");
        final List<Organitzacio> orgsView = new ArrayList();
        for (int i = 0; i < authoritiesOrganitzacionsView.size(); i++) {
            final Organitzacio org = this.informesService
                    .getOrganitzacio(authoritiesOrganitzacionsView.get(i).getIdOrganitzacio());
            orgsView.add(org);
        }
        // The edit list is gathered separately from the view list and is stored under
        // organitzacions; an organisation granted both rights shows up in both.
        final List<PermisUsuariOrganitzacioAuthority> authoritiesOrganitzacionsEdicio =
                usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSPASTRAMITACIO_EDICIO");
        final List<Organitzacio> orgsEdicio = new ArrayList();
        for (int i = 0; i < authoritiesOrganitzacionsEdicio.size(); i++) {
            final Organitzacio org =
                    this.informesService.getOrganitzacio(authoritiesOrganitzacionsEdicio.get(i).getIdOrganitzacio());
            orgsEdicio.add(org);
        }

        // Year range from the fixed value 1950 up to the current year of the server's default
        // calendar.
        hm.put("anys", this.informesService.getAnys(1950, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)));
        hm.put("organitzacionsview", orgsView);
        hm.put("organitzacions", orgsEdicio);
        // Report types and step groups are fetched on every request with no filter by
        // organisation, so every user gets the same lists.
        hm.put("tipusInformes", this.informesService.getTipusInformes());
        hm.put("grups", this.informesService.getGrupsPassosTramitacions());

        return new ModelAndView("Informes/tesaurusTipusPassosTramitacio", hm);
    }

    /**
     * Recuperar el nom del servidor i el port
     * 
     * @param request
     * @return
     */
    private String getIP(final HttpServletRequest request) {
        // Stays null if resolving the local host throws, and the model then carries null under ip.
        String ip = null;
        try {
            // Host name of the machine that serves the request, followed below by ':' and the
            // request's server port.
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
