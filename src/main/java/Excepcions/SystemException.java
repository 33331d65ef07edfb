package Excepcions;

/** A failure of the storage layer. */
public class SystemException extends Exception {

    /**
     * The cause keeps the underlying failure reachable through getCause().
     */
    public SystemException(String missatge, Throwable causa) {
        super(missatge, causa);
    }
}
