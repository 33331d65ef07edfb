/*
 * Exports report types to a spreadsheet with name, code and organisation columns, limited to the
 * organisations where the logged-in user holds ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO. The ids of
 * those organisations go into a Filtre. If there is at least one, the handler adds the sort,
 * partNom and IdOrg parameters, sets the headers, fetches through IInformesService and reads a few
 * getters on each item. crearXLS then writes the rows through the TransformadorTipusInformeXLS. A
 * user with no grant exports an empty list.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import MInfReq.Informes.Obj.TipusInforme;

import MSIPANGeneral.Organitzacio;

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

public class LlistarTipusInformeXLSController extends LlistarXLSController
{
    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public LlistarTipusInformeXLSController()
    {
        super(new TransformadorTipusInformeXLS());
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        Filtre filtre = new Filtre();

        Usuari usuari = seguretatServei.getUsuariLogginat();
        // This becomes true only when at least one grant exists. No grants leave false and an
        // empty id list.
        boolean teAlgunPermis = false;
        List<String> organitzacionsAmbPermisVisualitzacio = new ArrayList<String>();

        List<PermisUsuariOrganitzacioAuthority> permisos = new ArrayList<PermisUsuariOrganitzacioAuthority>();
        permisos.addAll(usuari.getOrganitzacionsPerAuthority("ROLE_TESAURE_TIPUSINFORME_VISUALITZACIO"));

        for (int i = 0; i < permisos.size(); i++)
        {
            organitzacionsAmbPermisVisualitzacio.add(permisos.get(i).getIdOrganitzacio());
            teAlgunPermis = true;
        }

        // The id list is stored even when it is empty.
        filtre.getParametres().put("idorganitzacionsambpermis_v",
            organitzacionsAmbPermisVisualitzacio);
        List<? extends TipusInforme> tipusInforme = new ArrayList<TipusInforme>();
        // No startIndex or results values are read here, so this filter has no paging fields set,
        // unlike the JSON report type controller.
        if (teAlgunPermis)
        {
            String sort = request.getParameter("sort");
            String dir = request.getParameter("dir");

            String partNom = request.getParameter("partNom");
            String IdOrg = request.getParameter("IdOrg");
            // The sort order falls back to "nom", while a null dir, partNom or IdOrg is stored
            // unchanged.
            if (sort == null)
            {
                sort = "nom";
            }

            filtre.setOrdenacio(sort);
            filtre.setDireccio(dir);
            filtre.getParametres().put("partNom", partNom);
            filtre.getParametres().put("IdOrg", IdOrg);

            // The headers are set before crearXLS, in the column order name, code and
            // organisation.
            List<String> columnHeaders = new ArrayList<String>();
            columnHeaders.add("Nom");
            columnHeaders.add("Codi");
            columnHeaders.add("Organització");
            setColumnHeaders(columnHeaders);
            tipusInforme = informesService.getTipusInforme(filtre);

            // The getter results are discarded. The loop touches each item before export and
            // throws NullPointerException if an item's organisation is null.
            for (int i = 0; i < tipusInforme.size(); i++)
            {
                TipusInforme t = tipusInforme.get(i);
                Organitzacio org = t.getOrganitzacio();
                org.toString();
                org.getIdString();
                t.getCodiTipus();
            }
        }

        crearXLS(tipusInforme, request, response);

        // Returning null means Spring renders no view, so the download is only what crearXLS
        // writes to the response.
        return null;
    }

    public IInformesService getInformesService()
    {
        return informesService;
    }

    public void setInformesService(IInformesService informesService)
    {
        this.informesService = informesService;
    }

    public ISeguretatServei getSeguretatServei()
    {
        return seguretatServei;
    }

    public void setSeguretatServei(ISeguretatServei seguretatServei)
    {
        this.seguretatServei = seguretatServei;
    }
}
