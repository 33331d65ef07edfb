package MSIPANExceptions;

/** A report has no data to show. */
public class InformeSenseDadesException extends Exception {

    /**
     * Carries no message or cause; the type alone tells the caller what happened.
     */
    public InformeSenseDadesException() {
        super();
    }
}
