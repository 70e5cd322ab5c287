/*
 * Sets a layout and attaches click listeners built with this activity to two views; the listeners'
 * behaviour is defined in classes a and b.
 */
package com.lib.rose.hopeso;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_action_bar_title_item);

        findViewById(com.zalvabex.poke.fusion.free.R.style.Widget_Design_TabLayout).setOnClickListener(new a(this));

        findViewById(R.style.Base_Theme_AppCompat_DialogWhenLarge).setOnClickListener(new b(this));
    }

}
