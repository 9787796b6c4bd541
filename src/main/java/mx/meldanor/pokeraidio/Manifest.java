/*
 * Holds the app's custom permission name as a string constant.
 */
package mx.meldanor.pokeraidio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "mx.meldanor.pokeraidio.permission.C2D_MESSAGE";
    }
}
