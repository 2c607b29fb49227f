/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package de.selrino.smokefree;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="de.selrino.smokefree.permission.C2D_MESSAGE";
    }
}
