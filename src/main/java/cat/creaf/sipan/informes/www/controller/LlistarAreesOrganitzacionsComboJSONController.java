/*
 * Serves a combo-box JSON list of areas for one organization across one or more years. The year
 * string from the request is split into integers, the service is queried once per year, and all
 * results are joined into one list that crearJSON renders with the area transformer set in the
 * constructor.
 */
package cat.creaf.sipan.informes.www.controller;

import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarAreesOrganitzacionsComboJSONController extends LlistarJSONController {

    private IInformesService service;

    public LlistarAreesOrganitzacionsComboJSONController() {
        super(new TransformadorAreaOrganitzacioPerComboJSON());
    }

    public IInformesService getService() {
        return service;
    }

    public void setService(IInformesService informesService) {
        this.service = informesService;
    }

    /**
     * Splits on '$' and keeps only tokens that parse as integers, e.g. "2019$x$2020" gives [2019,
     * 2020]; an empty string gives an empty list.
     */
    private ArrayList cadenaAnysAInt(String cadenaAmbSeparadors) {
        ArrayList retVal = new ArrayList();
        StringTokenizer strTok = new StringTokenizer(cadenaAmbSeparadors, "$");
        while (strTok.hasMoreElements()) {
            try {
                retVal.add(Integer.parseInt(strTok.nextToken()));
            } catch (NumberFormatException ex) {
                // non-numeric tokens are skipped
            }
        }
        return retVal;
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String idOrganitzacio = request.getParameter("idorganitzacio");
        String anys = request.getParameter("any");
        // A missing year parameter becomes an empty list, so no service call is made and an empty
        // result with total 0 is sent.
        ArrayList llanys = cadenaAnysAInt(anys == null ? "" : anys);
        List llista = new ArrayList();
        // A year given twice is queried twice, and its areas appear twice in the list.
        for(int i = 0; i<llanys.size(); i++) {
            llista.addAll(service.getAreesOrganitzacions(idOrganitzacio, (Integer)llanys.get(i)));
        }
        int total = llista.size();
        crearJSON(llista, total, request, response);
        return null;
    }
}
