/*
 * Stand-in for one of the bundled ad library's click listeners: the ad service is not rebuilt, so
 * a click closes the activity it was given.
 */
package com.lib.rose.hopeso;

import android.app.Activity;
import android.view.View;

public class a implements View.OnClickListener {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
