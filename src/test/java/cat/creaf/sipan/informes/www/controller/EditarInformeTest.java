/*
 * Checks that the basic-data edit controller saves a new report under the allocated number, and
 * that it refuses a number already taken or a save by a user without permission. seguentNumero
 * asks the numbering endpoint for the next number. desar posts the full basic-data form and keeps
 * the response on the request. carregar reads the report back with a GET on the same URL. The
 * single test relies on its order: the report created first is the one the later saves try to
 * overwrite, and each entrar call switches the role the following requests run under.
 */
package cat.creaf.sipan.informes.www.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.NumeroInformeIncorrecteException;

import MSeguretatExcepcions.FaltenPermisosException;

import cat.creaf.sipan.informes.ProvaAplicacio;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The basic-data tab creates a report with the next number of its year and refuses a taken number or user. */
public class EditarInformeTest extends ProvaAplicacio {

    private static final String URL = "/informes/edicio/editarinforme.htm";
    private static final String ERROR = "/WEB-INF/jsp/Informes/error.jsp";

    /**
     * Returns the resultat field as text; the test later runs it through Integer.parseInt, so it
     * must be all digits.
     */
    private String seguentNumero() throws Exception {
        return new JSONObject(enviar("POST", "/informes/edicio/generarnumeroinforme.htm", "any", "2026", "idorganitzacio", "PNSERRA")
                .getContentAsString()).getString("resultat");
    }

    /**
     * An id of -1 makes the controller create a report, while a real id saves over that report.
     * The response is stored as the resposta attribute so callers get it together with attributes
     * the controller set, such as exception.
     */
    private MockHttpServletRequest desar(String id, String numero, String titol) throws Exception {
        MockHttpServletRequest request = peticio("POST", URL, "idinforme", id, "accio", "1", "novaurl", "", "idorganitzacio", "PNSERRA",
                "anyselect", "2026", "numeroInforme", numero, "titol", titol, "idtipusInforme", "TipusInforme_1",
                "idareaGestio", "AreaOrganitzacio_3", "idtecnic", "Tecnic_1", "idviaEntrada", "TipusViaEntrada_1",
                "idtematicaComuInforme", "TematicaComuInforme_1", "dataEntradaInforme", "09/03/2026", "dataCaducitat", "",
                "numeroRegistreEntrada", "77", "idstaulatematiquesparticulars", "{\"_records\":[{\"_oData\":{\"id\":\"TematicaParticularInforme_1\"}}]}",
                "idtipusPromotor", "", "promotorInput", "", "idtipusSolicitantExtern", "", "solicitantExternInput", "",
                "solicitantInternInput", "");
        request.setAttribute("resposta", enviar(request));
        return request;
    }

    private Informe carregar(String id) throws Exception {
        MockHttpServletRequest request = peticio("GET", URL, "idinforme", id);
        enviar(request);
        return (Informe) request.getAttribute("informe");
    }

    @Test
    public void creaAmbElNumeroSeguentIRebutjaNumerosRepetitsIUsuarisSensePermis() throws Exception {
        entrar("administratiu");
        String numero = seguentNumero();
        assertTrue(numero.startsWith("2026"));
        MockHttpServletResponse resposta = (MockHttpServletResponse) desar("-1", numero, "Prova Ortiga").getAttribute("resposta");
        String desti = resposta.getRedirectedUrl();
        // The redirect must carry the new id and end in resultat=0, which the test treats as a
        // successful save.
        assertTrue(desti, desti.startsWith(URL + "?idinforme=Informe_") && desti.endsWith("resultat=0"));
        // For a redirect such as URL?idinforme=Informe_9&resultat=0, the id is the text between
        // the first '=' and the first '&', here Informe_9; this needs idinforme to be the first
        // parameter.
        String id = desti.substring(desti.indexOf('=') + 1, desti.indexOf('&'));

        Informe informe = carregar(id);
        assertEquals(Integer.valueOf(numero), informe.getNumeroInformeInteger());
        assertEquals("Prova Ortiga", informe.getTitol());
        assertEquals(2026, informe.getAnno());
        assertEquals("Tecnic_1", informe.getTecnic().getIdString());
        assertEquals(1, informe.getTemesParticularsInforme().size());
        // Saving used up the number, so the endpoint now offers the next one; if 20260003 was
        // saved, it must offer 20260004.
        assertEquals(String.valueOf(Integer.parseInt(numero) + 1), seguentNumero());

        MockHttpServletRequest refusat = desar("-1", numero, "Prova Ortiga duplicat");
        assertEquals(ERROR, ((MockHttpServletResponse) refusat.getAttribute("resposta")).getForwardedUrl());
        assertTrue(refusat.getAttribute("exception") instanceof NumeroInformeIncorrecteException);
        // Counts in a session of its own. The pattern needs a space after the title, so it matches
        // the duplicate title but not the original one, and a count of zero shows the duplicate
        // was not stored.
        obrir();
        assertEquals(Long.valueOf(0), sessionFactory.getCurrentSession()
                .createQuery("select count(i) from Informe i where i.titol like 'Prova Ortiga %'", Long.class).uniqueResult());
        tancar();
        // Moving the saved report to another number is refused with the same exception, and the
        // reload shows the title and number unchanged.
        refusat = desar(id, "20260002", "Canviat");
        assertTrue(refusat.getAttribute("exception") instanceof NumeroInformeIncorrecteException);
        informe = carregar(id);
        assertEquals("Prova Ortiga", informe.getTitol());
        assertEquals(Integer.valueOf(numero), informe.getNumeroInformeInteger());

        // A viewer role that saves over the existing report is forwarded to the error page with a
        // permission exception.
        entrar("visualitzador");
        refusat = desar(id, numero, "Canviat");
        assertEquals(ERROR, ((MockHttpServletResponse) refusat.getAttribute("resposta")).getForwardedUrl());
        assertTrue(refusat.getAttribute("exception") instanceof FaltenPermisosException);
        // The reload as administratiu shows the refused save left the title as it was.
        entrar("administratiu");
        assertEquals("Prova Ortiga", carregar(id).getTitol());
    }
}
