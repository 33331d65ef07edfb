package Dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates to text and back. Without a pattern the form fields' dd/MM/yyyy is used.
 */
public class AritmeticaDates {

    private static final String PATRO = "dd/MM/yyyy";

    /** A null or blank value gives null; text that is not a date throws. */
    public static Date transformar(String valor) throws ParseException {
        if (valor == null || valor.trim().length() == 0) {
            return null;
        }
        return transformar(valor.trim(), PATRO);
    }

    /** Parses the start of the text with the pattern; trailing text is ignored. */
    public static Date transformar(String valor, String patro) throws ParseException {
        // A new formatter on each call, because SimpleDateFormat keeps parse state and is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(patro);
        // Strict parsing: an impossible day such as 31/02 throws instead of rolling over into
        // March.
        format.setLenient(false);
        return format.parse(valor);
    }

    public static String transformar(Date data) {
        return transformar(data, PATRO);
    }

    public static String transformar(Date data, String patro) {
        // Unlike parsing, there is no null check here, so the caller must pass a date.
        return new SimpleDateFormat(patro).format(data);
    }
}
