/*
 * Creates a report directly through the DAO, with a sector, an ambit, a processing step, an
 * agreement and exit data, then checks its detail page, the text of its PDF and its map page. The
 * test method does the setup and the cleanup, and veure runs the checks. The finally block removes
 * the report even when an assertion fails. veure also stores a geometry through the service before
 * loading the map page, and the map's envelope is expected to follow from that geometry.
 */
package cat.creaf.sipan.informes.www.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MInfReq.Informes.Obj.Acord;
import MInfReq.Informes.Obj.AmbitInforme;
import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.PasTramitacioInformes;

import cat.creaf.sipan.informes.ProvaAplicacio;
import cat.creaf.sipan.informes.dao.InformesDAO;
import cat.creaf.sipan.informes.service.IInformesService;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** A report's detail page, its map page and its PDF, on a report the test creates. */
public class VisualitzarInformeTest extends ProvaAplicacio {

    @Test
    public void unInformeEsVeuAlaFitxaAlMapaIAlPdf() throws Exception {
        InformesDAO dao = (InformesDAO) context.getBean("informesDAO");
        obrir();
        Informe informe = new Informe();
        informe.setOrganitzacio(dao.getOrganitzacio("PNSERRA"));
        // The year and number are set by hand instead of coming from the numbering endpoint.
        informe.setAnno(2032);
        informe.setNumeroInforme(20320001);
        informe.setTitol("Prova de visualització");
        informe.getSectors().add(dao.getSectorENP("Sector_1"));
        AmbitInforme ambit = new AmbitInforme();
        ambit.setMunicipi(dao.getMunicipi("Municipi_1"));
        // Each child gets its back reference to the report as well as being added to the report's
        // collection, so both sides of the link are set when the report is saved.
        ambit.setInforme(informe);
        informe.getAmbitsInforme().add(ambit);
        PasTramitacioInformes pas = new PasTramitacioInformes();
        pas.setPas(dao.getTipusPasTramitacioInformes("TipusPasTramitacioInforme_3"));
        pas.setInforme(informe);
        informe.getPassosTramitacio().add(pas);
        Acord acord = new Acord();
        acord.setTipusAcord(dao.getTipusAcord("TipusAcord_3"));
        acord.setConcepte("Tala controlada");
        acord.setInforme(informe);
        informe.getAcords().add(acord);
        informe.setDataSortidaInforme(new SimpleDateFormat("yyyy-MM-dd").parse("2032-03-02"));
        informe.setNumeroRegistreSortida(77);
        informe.setTipusEmisorInforme(dao.getTipusEmisor("TipusEmisorInforme_2"));
        // The id is read while the session is still open; after tancar, the requests in veure load
        // the report by that id.
        dao.save(informe);
        String id = informe.getIdString();
        tancar();
        // The cleanup reopens a session, reloads the report by id and deletes it, and it runs even
        // when veure throws.
        try {
            veure(id);
        } finally {
            obrir();
            dao.delete(dao.getInforme(id));
            tancar();
        }
    }

    private void veure(String id) throws Exception {
        entrar("responsableparc");
        MockHttpServletRequest fitxa = peticio("GET", "/informes/visualitzarinforme.htm", "idinforme", id);
        assertEquals("/WEB-INF/jsp/Informes/visualitzarInforme.jsp", enviar(fitxa).getForwardedUrl());
        Map dades = (Map) fitxa.getAttribute("dades");
        assertEquals("Prova de visualització", ((Informe) dades.get("informe")).getTitol());
        // sectors holds the sector names as one display string, not a list.
        assertEquals("Sector Nord", dades.get("sectors"));
        // Here editable is compared as the string true, whereas the list page's attribute is a
        // Boolean.
        assertEquals("true", dades.get("editable"));

        MockHttpServletResponse pdf = enviar("GET", "/informes/informepdfreportviewer.htm", "id", id);
        assertEquals("application/pdf", pdf.getContentType());
        PdfReader lector = new PdfReader(pdf.getContentAsByteArray());
        StringBuilder text = new StringBuilder();
        // PDF page numbers start at 1, so the loop runs to the page count inclusive. The text of
        // all pages is joined, so each expected phrase may appear on any page.
        for (int pagina = 1; pagina <= lector.getNumberOfPages(); pagina++) {
            text.append(new PdfTextExtractor(lector).getTextFromPage(pagina)).append('\n');
        }
        for (String esperat : new String[] {"Prova de visualització", "Tramitació", "Visita de camp", "Acords",
            "Favorable amb condicions", "Tala controlada", "Dades de sortida", "02/03/2032", "Director del parc"}) {
            // The failure message includes the whole extracted text, to show what the PDF actually
            // held.
            assertTrue(esperat + " in:\n" + text, text.indexOf(esperat) >= 0);
        }

        obrir();
        IInformesService servei = (IInformesService) context.getBean("informesService");
        // x runs from 450000 to 450100 and y from 4670000 to 4670200 across the point and the
        // line. The expected envelope below lists min x, max x, min y and max y in that order.
        servei.desarCartografia(servei.getInforme(id), Collections.<String, Object>singletonMap("wkt",
                "GEOMETRYCOLLECTION(POINT(450000 4670000),LINESTRING(450050 4670100,450100 4670200))"));
        tancar();
        MockHttpServletRequest mapa = peticio("GET", "/informes/mapainformes.htm", "id", id);
        assertEquals("/WEB-INF/jsp/Informes/mapaInformes.jsp", enviar(mapa).getForwardedUrl());
        assertEquals("Prova de visualització", mapa.getAttribute("titol"));
        assertEquals("Parc Natural de la Serra", mapa.getAttribute("org"));
        // munis holds the municipality names of the report's ambits; the single ambit gives one
        // name.
        assertEquals("Olot", mapa.getAttribute("munis"));
        assertEquals("450000.0,450100.0,4670000.0,4670200.0", mapa.getAttribute("envol"));
    }
}
