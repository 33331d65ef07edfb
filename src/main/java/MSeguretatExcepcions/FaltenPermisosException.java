package MSeguretatExcepcions;

/** The signed-in user lacks the permission the action needs. */
public class FaltenPermisosException extends Exception {

    /**
     * A checked exception: every caller must catch it or declare it.
     */
    public FaltenPermisosException() {
        super();
    }

    public FaltenPermisosException(String missatge) {
        super(missatge);
    }
}
