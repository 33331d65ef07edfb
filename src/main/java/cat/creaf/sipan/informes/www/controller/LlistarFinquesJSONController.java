/*
 * Answers a name search for estates with a JSON list. The query text from the request goes into a
 * filter, the service returns the matches, and crearJSON renders them with the estate transformer.
 */
package cat.creaf.sipan.informes.www.controller;

import Filtres.Filtre;

import MInfReq.Informes.Obj.Finca;

import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarFinquesJSONController extends LlistarJSONController {

    private IInformesService informesService;

    public LlistarFinquesJSONController() {
        super(new TransformadorFincaJSON());
    }

    public IInformesService getInformesService() {
        return informesService;
    }

    public void setInformesService(IInformesService informesService) {
        this.informesService = informesService;
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Filtre filtre = new Filtre();
        // The query parameter is not checked here, so an absent one is stored as a null value
        // under partNom.
        filtre.getParametres().put("partNom", request.getParameter("query"));
        List<Finca> finques = informesService.getFinques(filtre);
        // There is no paging, so the reported total is just the size of the returned list.
        crearJSON(finques, finques.size(), request, response);
        return null;
    }
}
