/*
 * Stand-in for the other click listener of the bundled ad library: like a, a click closes the
 * activity it was given.
 */
package com.lib.rose.hopeso;

import android.app.Activity;

public class b extends a {

    public b(Activity activity) {
        super(activity);
    }
}
