package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusPasTramitacioInforme;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarXLSController;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Controlador de la consulta de tipus de passos de tramitaci&oacute; en format XLS. Utilitza el servei amb
 * filtre
 * 
 */
public class LlistarTipusPassosTramitacioInformeXLSController extends LlistarXLSController {
    // Servei dels informes
    private IInformesService informesService;

    private ISeguretatServei seguretatServei;

    public LlistarTipusPassosTramitacioInformeXLSController() {
        super(new TransformadorTipusPassosTramitacioInformeXLS());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Filtre filtre = new Filtre();
        Usuari usuari = seguretatServei.getUsuariLogginat();
        boolean teAlgunPermis = false;
        List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();
        // Llistat de totes les organitzacions amb el permis de visualitzaci? de tipus de
        // passos de tramitaci?
        List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
        // Every organisation where the user holds the visualisation authority goes into the
        // filter, so the service can limit the rows to those organisations; one permission is
        // enough to set teAlgunPermis.
        permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSPASTRAMITACIO_VISUALITZACIO"));
        for (int i = 0; i < permisos.size(); i++) {
            organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
            teAlgunPermis = true;
        }
        filtre.getParametres().put("idorganitzacionsambpermis_v", organitzacionsAmbPermisVisualitzacio);
        List<? extends TipusPasTramitacioInforme> tipusPassos = new ArrayList<TipusPasTramitacioInforme>();
        // With no visualisation permission in any organisation the service is never called, so tipusPassos
        // stays empty and an XLS with no rows and no headers set here is still written.
        if (teAlgunPermis == true) {
            String sort = request.getParameter("sort");
            String dir = request.getParameter("dir");
            String partNom = request.getParameter("partNom");
            String orgf = request.getParameter("orgf");
            String annof = request.getParameter("annof");
            // Without a sort parameter the rows are ordered by name; dir may stay null and is
            // passed on as it is.
            if (sort == null) {
                sort = "nom";
            }
            filtre.setOrdenacio(sort);
            filtre.setDireccio(dir);
            filtre.getParametres().put("partNom", partNom);
            filtre.getParametres().put("orgf", orgf);
            filtre.getParametres().put("annof", annof);
            // Titols de les columnes
            List<String> columnHeaders = new ArrayList<String>();
            // These five headers must keep the order of the columns that
            // TransformadorTipusPassosTramitacioInformeXLS writes for each row.
            columnHeaders.add("Tipus de pas de tramitaci\u00f3");
            columnHeaders.add("Organitzaci\u00f3");
            columnHeaders.add("Tipus d'informe");
            columnHeaders.add("Ordre");
            columnHeaders.add("Any");
            // Afegir els titols per column
            this.setColumnHeaders(columnHeaders);
            tipusPassos = informesService.getTipusPassosTramitacionsInformes(filtre);
        }
        // Es recorren els resultats accedint al tipus d'informe de cadascun abans de generar l'XLS
        for (int i = 0; i < tipusPassos.size(); i++) {
            TipusPasTramitacioInforme tp = tipusPassos.get(i);
            if (tp != null) {
                // Only the values are read, never kept, so that the type of report of each row is
                // loaded before crearXLS builds the sheet from it; a null row is skipped, but a
                // row whose type of report is null fails here.
                tp.getTipusInforme().getIdString();
                tp.getTipusInforme().getNom();
            }
        }
        // The XLS is written straight to the response, so null is returned and no view is
        // rendered.
        crearXLS(tipusPassos, request, response);
        return null;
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
