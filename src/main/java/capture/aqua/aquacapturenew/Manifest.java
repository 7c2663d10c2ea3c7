/*
 * Holds the app's MAPS_RECEIVE permission name as a constant.
 */
package capture.aqua.aquacapturenew;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "capture.aqua.aquacapturenew.permission.MAPS_RECEIVE";
    }
}
