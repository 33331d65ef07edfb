package MInfReq.Informes.Obj;

/** Thrown when a report number is already taken or not valid. */
public class NumeroInformeIncorrecteException extends Exception {

    /**
     * Carries no message or cause; the exception type alone signals the problem.
     */
    public NumeroInformeIncorrecteException() {
        super();
    }
}
