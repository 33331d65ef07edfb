/*
 * Serves one page of report types as JSON, limited to the organisations where the logged-in user
 * holds ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO. The handler puts those organisation ids into a
 * Filtre. If there is at least one, it adds the paging, sort, partNom and IdOrg parameters, gets
 * the count and the page from IInformesService, and reads a few getters on each item. Then
 * crearJSON writes the result through the TransformadorJSONTipusInformeTesaure, which also
 * receives both services from this controller's setters. A user with no grant gets an empty list
 * with a total of 0.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusInforme;

import MSIPANGeneral.Organitzacio;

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

public class LlistarTipusInformeTJSONController extends LlistarJSONController
{
    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public LlistarTipusInformeTJSONController()
    {
        super(new TransformadorJSONTipusInformeTesaure());
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        Filtre filtre = new Filtre();

        Usuari usuari = seguretatServei.getUsuariLogginat();
        // This is set to true only when the loop finds at least one grant. With three grants it is
        // true and the list holds three ids.
        boolean teAlgunPermis = false;
        List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();

        List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
        permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO"));

        for (int i = 0; i < permisos.size(); i++)
        {
            organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
            teAlgunPermis = true;
        }

        // The list is stored even when it is empty.
        filtre.getParametres().put("idorganitzacionsambpermis_v",
            organitzacionsAmbPermisVisualitzacio);

        String startIndex = request.getParameter("startIndex");

        // These values are sent when the user has no grant: an empty list and a count of 0.
        List<? extends TipusInforme> tipusInforme = new ArrayList<TipusInforme>();
        int count = 0;

        if (teAlgunPermis)
        {
            int startIndexInt = -1;

            try
            {
                // A missing or non-numeric startIndex leaves the value at -1, because the parse
                // exception is swallowed; "30" gives 30.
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
            String IdOrg = request.getParameter("IdOrg");
            // The sort order defaults to "nom". dir, partNom and IdOrg may be null and are stored
            // as they are.
            if (sort == null)
            {
                sort = "nom";
            }

            filtre.setOrdenacio(sort);
            filtre.setDireccio(dir);
            filtre.setPrimerRegistre(startIndexInt);
            filtre.setNumeroResultats(numResultsInt);
            // partNom and IdOrg are stored under the same keys as their request parameter names.
            filtre.getParametres().put("partNom", partNom);
            filtre.getParametres().put("IdOrg", IdOrg);

            // The count and the page are read with the same filter object.
            count = informesService.getTipusInformeCount(filtre);
            tipusInforme = informesService.getTipusInforme(filtre);

            // Each call's result is discarded. The loop only runs these getters on every item
            // before crearJSON, and it throws NullPointerException if an item's organisation is
            // null.
            for (int i = 0; i < tipusInforme.size(); i++)
            {
                TipusInforme t = tipusInforme.get(i);
                Organitzacio org = t.getOrganitzacio();
                org.toString();
                org.getIdString();
                t.getCodiTipus();
            }
        }
        crearJSON(tipusInforme, count, request, response);

        return null;
    }

    public IInformesService getInformesService()
    {
        return informesService;
    }

    public void setInformesService(IInformesService informesService)
    {
        this.informesService = informesService;
        ((TransformadorJSONTipusInformeTesaure) this.getTransformador()).setInformesService(informesService);
    }

    public ISeguretatServei getSeguretatServei()
    {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei)
    {
        this.seguretatServei = seguretatServei;
        ((TransformadorJSONTipusInformeTesaure) this.getTransformador()).setSeguretatServei(seguretatServei);
    }
}
