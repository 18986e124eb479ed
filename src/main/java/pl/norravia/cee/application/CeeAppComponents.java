package pl.norravia.cee.application;

/**
 * Components of the CEE app.
 */
public class CeeAppComponents {
    public static CeeAppComponents create() {
        return new CeeAppComponents();
    }
}
