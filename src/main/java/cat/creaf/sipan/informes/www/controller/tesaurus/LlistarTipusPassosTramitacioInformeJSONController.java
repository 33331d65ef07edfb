/*
 * Serves one page of processing-step types as JSON, limited to the organisations where the
 * logged-in user holds ROLE_TESAURE_TIPUSPASTRAMITACIO_VISUALITZACIO. The handler collects those
 * organisation ids into a Filtre. Only when at least one is found does it add the paging, sort,
 * partNom, orgf and annof parameters, then count and fetch through IInformesService. It then reads
 * the report type of each non-null step and passes the list and count to crearJSON. Each setter
 * also passes its service to the TransformadorTipusPasTramitacioInformeJSON created in the
 * constructor, so both use the same instances.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusPasTramitacioInforme;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.administracio.model.PermisUsuariOrganitzacioAuthority;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarTipusPassosTramitacioInformeJSONController extends LlistarJSONController
{
    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public LlistarTipusPassosTramitacioInformeJSONController()
    {
        super(new TransformadorTipusPasTramitacioInformeJSON());
    }

    public IInformesService getInformesService()
    {
        return informesService;
    }

    public void setInformesService(IInformesService informesService)
    {
        this.informesService = informesService;
        ((TransformadorTipusPasTramitacioInformeJSON) this.getTransformador()).setInformesService(informesService);
    }

    public ISeguretatServei getSeguretatServei()
    {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei)
    {
        this.seguretatServei = seguretatServei;
        ((TransformadorTipusPasTramitacioInformeJSON) this.getTransformador()).setSeguretatServei(seguretatServei);
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        Filtre filtre = new Filtre();

        Usuari usuari = seguretatServei.getUsuariLogginat();
        // This is true exactly when the loop finds a grant. Two grants give a two-id list, and
        // none give an empty list and false.
        boolean teAlgunPermis = false;
        List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();

        List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
        permisos.addAll(usuari
                .getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSPASTRAMITACIO_VISUALITZACIO"));

        for (int i = 0; i < permisos.size(); i++)
        {
            organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
            teAlgunPermis = true;
        }

        // The id list is put in even when it is empty.
        filtre.getParametres().put("idorganitzacionsambpermis_v",
            organitzacionsAmbPermisVisualitzacio);

        String startIndex = request.getParameter("startIndex");

        // These values go to crearJSON when the user has no grant.
        List<? extends TipusPasTramitacioInforme> tipusPassos = new ArrayList<TipusPasTramitacioInforme>();
        int count = 0;

        // With no permission, tipusPassos stays empty, count stays 0, and the loop below does nothing.
        if (teAlgunPermis)
        {
            int startIndexInt = -1;

            try
            {
                // The value stays -1 when startIndex is absent or not an integer, because the
                // parse exception is ignored; "50" gives 50.
                startIndexInt = Integer.parseInt(startIndex);
            } catch (Exception ex)
            {
            }

            String numResults = request.getParameter("results");
            int numResultsInt = -1;

            try
            {
                numResultsInt = Integer.parseInt(numResults);
            } catch (Exception ex)
            {
            }

            String sort = request.getParameter("sort");
            String dir = request.getParameter("dir");
            String partNom = request.getParameter("partNom");
            String orgf = request.getParameter("orgf");
            String annof = request.getParameter("annof");

            // The order defaults to "nom" when sort is missing. The other parameters may be null
            // and are stored as they are.
            if (sort == null)
            {
                sort = "nom";
            }

            filtre.setOrdenacio(sort);
            filtre.setDireccio(dir);
            filtre.setPrimerRegistre(startIndexInt);
            filtre.setNumeroResultats(numResultsInt);
            // partNom, orgf and annof are stored under the same keys as their request parameters.
            filtre.getParametres().put("partNom", partNom);
            filtre.getParametres().put("orgf", orgf);
            filtre.getParametres().put("annof", annof);

            // The count and the page use the same filter object, so they share the permission list
            // and the three text filters.
            count = informesService.countTipusPassosTramitacionsInformes(filtre);
            tipusPassos = informesService.getTipusPassosTramitacionsInformes(filtre);
        }

        for (int i = 0; i < tipusPassos.size(); i++)
        {
            TipusPasTramitacioInforme tp = tipusPassos.get(i);
            // Null entries are skipped. For a non-null step, the getter results are discarded, and
            // a null report type throws NullPointerException.
            if (tp != null)
            {
                tp.getTipusInforme().getIdString();
                tp.getTipusInforme().getNom();
            }
        }
        // crearJSON always runs, whether or not the user has a grant. Returning null afterwards
        // leaves Spring no view to render.
        crearJSON(tipusPassos, count, request, response);

        return null;
    }

}
