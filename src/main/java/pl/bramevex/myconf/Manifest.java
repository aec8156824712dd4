/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package pl.bramevex.myconf;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.bramevex.icop2016.permission.C2D_MESSAGE";
    }
}
