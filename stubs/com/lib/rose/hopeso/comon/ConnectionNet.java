/*
 * Stand-in for the bundled ad library's network start: the ad service is not rebuilt, so this
 * does no network work and returns.
 */
package com.lib.rose.hopeso.comon;

import android.content.Context;

public class ConnectionNet {

    public static void runSer(Context context) {
    }
}
