package cat.creaf.sipan.informes.www.controller.tesaurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The thesauri of natural persons, legal persons and particular topics through
 * their URLs, as the thesaurus keeper and, for the refusals, as a park viewer.
 */
public class TesaurusPersonesTematiquesTest extends ProvaTesaurus {

    @Test
    public void personesFisiques() throws Exception {
        entrar("tesaure");
        int total = paginaOrdenada("llistarpersonesfisiquestjson.htm");
        // An id of "-1" asks for a new row, and the answer is the new row's id.
        String id = resultat("editarpersonafisica.htm", "id", "-1", "idorganitzacio", "AMNGIR", "nom", "Pere", "primercognom", "Prova",
                "segoncognom", "Roca", "nif", "1A", "email", "pere@example.org", "telefon", "972", "mobil", "600",
                "adreca", "Carrer 1", "codipostal", "17800", "poblacio", "Olot");
        assertTrue(id, id.startsWith("PersonaFisica_"));
        // The same id comes back, so the row was changed in place and moved from AMNGIR to
        // PNSERRA.
        assertEquals(id, resultat("editarpersonafisica.htm", "id", id, "idorganitzacio", "PNSERRA", "nom", "Pere", "primercognom",
                "Provant", "segoncognom", "Roure", "nif", "2B", "email", "pere@example.org", "telefon", "972", "mobil", "601",
                "adreca", "Carrer 2", "codipostal", "17800", "poblacio", "Olot"));
        // "provant" is lower case while the stored surname is "Provant", so the name filter must
        // ignore case.
        JSONObject pagina = llista("llistarpersonesfisiquestjson.htm", "partNom", "provant", "IdOrg", "PNSERRA");
        assertEquals(1, pagina.getInt("totalRecords"));
        // `telefon_m` must hold the mobile 601, not the phone 972. `editar` and `esborrar` are
        // true for the thesaurus keeper.
        assertEquals(id + " Provant Roure 2B 601 Carrer 2 PNSERRA true true", text(pagina.getJSONArray("records").getJSONObject(0),
                "id", "cognom1", "cognom2", "nif", "telefon_m", "adreca", "idorganitzacio", "editar", "esborrar"));
        // The same name under AMNGIR finds nothing, which proves the organisation really moved.
        assertEquals(0, llista("llistarpersonesfisiquestjson.htm", "partNom", "provant", "IdOrg", "AMNGIR").getInt("totalRecords"));
        // `total` was counted before the insert, so exactly one more row is expected.
        assertEquals(total + 1, llista("llistarpersonesfisiquestjson.htm").getInt("totalRecords"));
        // The export has only the name columns, even though the grid shows more.
        assertEquals("[[Nom, 1er cognom, 2on cognom], [Pere, Provant, Roure]]",
                xls("llistarpersonesfisiquesxls.htm", "partNom", "provant", "IdOrg", "PNSERRA").toString());

        entrar("visualitzador");
        assertEquals("-2", resultat("editarpersonafisica.htm", "id", id, "idorganitzacio", "PNSERRA", "nom", "Canviat"));
        assertEquals("2", resultat("esborrarpersona.htm", "id", id));

        entrar("tesaure");
        assertEquals("Pere Provant", text(fila("llistarpersonesfisiquestjson.htm", id), "nom", "cognom1"));
        // "0" is the delete's success answer, after which the row no longer appears.
        assertEquals("0", resultat("esborrarpersona.htm", "id", id));
        assertNull(fila("llistarpersonesfisiquestjson.htm", id));
    }

    /** A person that belongs to no organisation yet gets the one given when it is edited. */
    @Test
    public void unaPersonaSenseOrganitzacioLaRepAlDesar() throws Exception {
        // These rows are inserted directly with no organisation, a state the edit form cannot
        // create, so saving must fill it in.
        inserir("insert into Persona (DTYPE, idString, estat, nom, cognoms) values (?1, ?2, 0, ?3, ?4)",
                "PersonaFisica", "PersonaFisica_90", "Pere", "Solitari");
        inserir("insert into Persona (DTYPE, idString, estat, nom, cif) values (?1, ?2, 0, ?3, ?4)",
                "PersonaJuridica", "PersonaJuridica_90", "Empresa Solitaria", "B90");
        entrar("tesaure");
        assertEquals("PersonaFisica_90", resultat("editarpersonafisica.htm", "id", "PersonaFisica_90", "idorganitzacio", "AMNGIR",
                "nom", "Pere", "primercognom", "Solitari"));
        assertEquals("AMNGIR", fila("llistarpersonesfisiquestjson.htm", "PersonaFisica_90").getString("idorganitzacio"));
        assertEquals("PersonaJuridica_90", resultat("editarpersonajuridica.htm", "id", "PersonaJuridica_90", "idorganitzacio",
                "AMNGIR", "nom", "Empresa Solitaria", "cif", "B90", "torg", "TipusOrganisme_2"));
        assertEquals("AMNGIR", fila("llistarpersonesjuridiquestjson.htm", "PersonaJuridica_90").getString("idorganitzacio"));
    }

    @Test
    public void personesJuridiques() throws Exception {
        entrar("tesaure");
        int total = paginaOrdenada("llistarpersonesjuridiquestjson.htm");
        String id = resultat("editarpersonajuridica.htm", "id", "-1", "idorganitzacio", "AMNGIR", "nom", "Empresa Prova", "cif", "B1",
                "torg", "TipusOrganisme_2");
        assertTrue(id, id.startsWith("PersonaJuridica_"));
        assertEquals(id, resultat("editarpersonajuridica.htm", "id", id, "idorganitzacio", "PNSERRA", "nom", "Empresa Provant",
                "cif", "B2", "torg", "TipusOrganisme_1"));
        JSONObject pagina = llista("llistarpersonesjuridiquestjson.htm", "partNom", "provant", "IdOrg", "PNSERRA");
        assertEquals(1, pagina.getInt("totalRecords"));
        // After the edit the type must be `TipusOrganisme_1`, not the `TipusOrganisme_2` it was
        // created with.
        assertEquals(id + " B2 TipusOrganisme_1 PNSERRA true true", text(pagina.getJSONArray("records").getJSONObject(0),
                "id", "cif", "idtipus", "idorganitzacio", "editar", "esborrar"));
        assertEquals(total + 1, llista("llistarpersonesjuridiquestjson.htm").getInt("totalRecords"));
        // With no paging parameters every row comes back, `total + 1` of them, so the order check
        // covers the whole table. `optString` turns a missing cif into "", which sorts last in
        // descending order.
        JSONArray perCif = llista("llistarpersonesjuridiquestjson.htm", "sort", "cif", "dir", "desc").getJSONArray("records");
        assertEquals(total + 1, perCif.length());
        for (int i = 1; i < perCif.length(); i++) {
            assertTrue(perCif.getJSONObject(i - 1).optString("cif").compareTo(perCif.getJSONObject(i).optString("cif")) >= 0);
        }
        // The export shows the organisation type's name, not its id.
        assertEquals("[[Nom, CIF, Tipus d'organisme], [Empresa Provant, B2, Administració pública]]",
                xls("llistarpersonesjuridiquesxls.htm", "partNom", "provant").toString());

        entrar("visualitzador");
        assertEquals("-2", resultat("editarpersonajuridica.htm", "id", id, "idorganitzacio", "PNSERRA", "nom", "Canviat"));
        assertEquals("2", resultat("esborrarpersona.htm", "id", id));

        entrar("tesaure");
        assertEquals("Empresa Provant", fila("llistarpersonesjuridiquestjson.htm", id).getString("nom"));
        assertEquals("0", resultat("esborrarpersona.htm", "id", id));
        assertNull(fila("llistarpersonesjuridiquestjson.htm", id));
    }

    @Test
    public void tematiquesParticulars() throws Exception {
        entrar("tesaure");
        int total = paginaOrdenada("llistartematiquesparticularsjson.htm");
        // This thesaurus takes its id as `idtematicaparticular`, not `id`.
        String id = resultat("editartematicaparticular.htm", "idtematicaparticular", "-1", "nom", "Tema prova", "idorganitzacio", "AMNGIR");
        assertTrue(id, id.startsWith("TematicaParticularInforme_"));
        assertEquals(id, resultat("editartematicaparticular.htm", "idtematicaparticular", id, "nom", "Tema de prova",
                "idorganitzacio", "PNSERRA"));
        assertEquals(total + 1, llista("llistartematiquesparticularsjson.htm").getInt("totalRecords"));
        assertEquals("Tema de prova PNSERRA", text(fila("llistartematiquesparticularsjson.htm", id), "nom", "idorganitzacio"));
        // `contains` is used instead of equality because the export also holds the seed rows.
        assertTrue(xls("llistartematicaparticularxls.htm", "sort", "nom").toString().contains("[Tema de prova, PNSERRA]"));

        entrar("visualitzador");
        assertEquals("-2", resultat("editartematicaparticular.htm", "idtematicaparticular", id, "nom", "Canviat",
                "idorganitzacio", "PNSERRA"));
        assertEquals("2", resultat("esborrartematicaparticular.htm", "idtematicaparticular", id));

        entrar("tesaure");
        assertEquals("Tema de prova", fila("llistartematiquesparticularsjson.htm", id).getString("nom"));
        assertEquals("0", resultat("esborrartematicaparticular.htm", "idtematicaparticular", id));
        assertNull(fila("llistartematiquesparticularsjson.htm", id));
    }
}
