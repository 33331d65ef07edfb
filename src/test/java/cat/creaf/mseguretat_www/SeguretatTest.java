/*
 * Passes mock requests through the security filter chain from the Spring context to check which
 * credentials get in. It then checks the signed-in user's authorities, per-organisation
 * permissions and technician link through the security service. Every use of context beans is
 * bracketed by obrir and tancar from ProvaAplicacio, and entrar switches the signed-in user.
 */
package cat.creaf.mseguretat_www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MSeguretatObj.Usuari;

import cat.creaf.sipan.informes.ProvaAplicacio;

import javax.servlet.Filter;

import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Sign-in over the stored users, and the signed-in user's authorities and organisation permissions. */
public class SeguretatTest extends ProvaAplicacio {

    /**
     * responsableparc is expected to hold this authority for PNSERRA only.
     */
    private static final String PARC = "ROLE_INFORMES_RESPONSABLE_PARC";

    /** The status of a request through the program's security filters, 200 when it gets through. */
    private int entrarAmb(String usuari, String contrasenya) throws Exception {
        MockHttpServletRequest request = peticio("GET", "/informes/llista.htm");
        if (usuari != null) {
            // Basic auth header is the Base64 of usuari:contrasenya in UTF-8; a null usuari sends
            // no header, so the request is anonymous.
            request.addHeader("Authorization", "Basic " + new String(Base64.encodeBase64((usuari + ":" + contrasenya).getBytes("UTF-8")), "UTF-8"));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain seguent = new MockFilterChain();
        obrir();
        try {
            ((Filter) context.getBean("filterChainProxy")).doFilter(request, response, seguent);
        } finally {
            tancar();
        }
        // MockFilterChain records a request only when the chain passes it on, so a null request
        // means a filter answered, and its status is returned.
        return seguent.getRequest() == null ? response.getStatus() : 200;
    }

    @Test
    public void nomesEntraQuiDonaLaSevaContrasenya() throws Exception {
        assertEquals(401, entrarAmb(null, null));
        // A known user with the wrong password and an unknown user both get the same 401 as a
        // request with no credentials.
        assertEquals(401, entrarAmb("responsableparc", "visualitzador"));
        assertEquals(401, entrarAmb("ningu", "ningu"));
        assertEquals(200, entrarAmb("responsableparc", "responsableparc"));
    }

    @Test
    public void lUsuariEntratPortaElsSeusPermisos() throws Exception {
        ISeguretatServei servei = (ISeguretatServei) context.getBean("seguretatServei");
        // Must read false before entrar, so no sign-in may carry over from an earlier test.
        assertFalse(SeguretatServei.getHiHaUsuariLogginat());
        entrar("responsableparc");
        obrir();
        try {
            Usuari usuari = servei.getUsuariLogginat();
            assertEquals("responsableparc", usuari.getNomUsuari());
            assertTrue(SeguretatServei.getHiHaUsuariLogginat());
            assertTrue(usuari.getAuthorities().contains(servei.getAuthority(PARC)));
            assertFalse(usuari.getAuthorities().contains(servei.getAuthority("ROLE_INFORMES_ADMINISTRATIU")));
            assertEquals("PNSERRA", usuari.getOrganitzacionsPerAuthority(PARC).get(0).getIdOrganitzacio());
            assertTrue(usuari.getOrganitzacionsPerAuthority("ROLE_INFORMES_VISUALITZAR_PARC").isEmpty());
            assertTrue(usuari.teAuthorityPerOrganitzacio(PARC, "PNSERRA"));
            assertFalse(usuari.teAuthorityPerOrganitzacio(PARC, "AMNGIR"));
            // A null organisation id yields false, not an exception.
            assertFalse(usuari.teAuthorityPerOrganitzacio(PARC, null));
            assertTrue(SeguretatServei.compleixPermisos(usuari.getAuthorities(), PARC));
            // compleixPermisos needs the whole authority name, while compleixPermisNomParcial
            // accepts a prefix, so the partial name matches only through the second check.
            assertFalse(SeguretatServei.compleixPermisos(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_"));
            assertTrue(SeguretatServei.compleixPermisNomParcial(usuari.getAuthorities(), "ROLE_INFORMES_RESPONSABLE_"));
            assertFalse(SeguretatServei.compleixPermisNomParcial(usuari.getAuthorities(), "ROLE_INFORMES_ADMIN"));
            assertNull(usuari.getTecnic());

            // A second entrar replaces the signed-in user; administratiu is expected to have a
            // Tecnic, while responsableparc has none.
            entrar("administratiu");
            assertNotNull(servei.getUsuariLogginat().getTecnic());
            SecurityContextHolder.clearContext();
            // After the acegi context is cleared, getUsuariLogginat returns null, so the service
            // does not keep the earlier user.
            assertNull(servei.getUsuariLogginat());
        } finally {
            tancar();
        }
    }
}
