/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zalvabex.poke.fusion.free;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.zalvabex.poke.fusion.free.permission.C2D_MESSAGE";
    }
}
