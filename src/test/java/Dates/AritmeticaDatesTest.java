/*
 * Tests AritmeticaDates.transformar: null and blank input, round trips with the default and an
 * explicit pattern, and rejection of malformed text.
 */
package Dates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

/** The report forms' dates: blank means no date, text that is not a date is refused. */
public class AritmeticaDatesTest {

    @Test
    public void llegeixDatesDelFormulari() throws Exception {
        assertNull(AritmeticaDates.transformar((String) null));
        assertNull(AritmeticaDates.transformar("  "));
        assertEquals("09/03/2026", AritmeticaDates.transformar(AritmeticaDates.transformar("09/03/2026")));
        // The input has a 23:00 Z time, but the test expects only 2026-03-09 back under
        // yyyy-MM-dd, with no day shift.
        assertEquals("2026-03-09", AritmeticaDates.transformar(AritmeticaDates.transformar("2026-03-09T23:00:00.000Z", "yyyy-MM-dd"), "yyyy-MM-dd"));
        // 31/02/2026 must raise ParseException rather than roll over into March; fail(dolenta)
        // names whichever value got through.
        for (String dolenta : new String[] {"31/02/2026", "demà"}) {
            try {
                AritmeticaDates.transformar(dolenta);
                fail(dolenta);
            } catch (ParseException ex) {
            }
        }
    }
}
