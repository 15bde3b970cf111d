/*
 * Holds an app-defined permission name as a string constant.
 */
package comb.blackvuec;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "comb.blackvuec.permission.MAPS_RECEIVE";
    }
}
