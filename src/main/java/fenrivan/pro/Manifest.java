/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package fenrivan.pro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "fenrivan.pro.permission.C2D_MESSAGE";
    }
}
