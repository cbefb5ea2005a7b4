/*
 * Declares, as a constant, the app's permission name for MiPush receiving.
 */
package com.taltador;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.taltador.permission.MIPUSH_RECEIVE";
    }
}
