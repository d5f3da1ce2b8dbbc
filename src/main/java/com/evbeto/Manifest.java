/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package com.evbeto;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.evbeto.permission.C2D_MESSAGE";
    }
}
