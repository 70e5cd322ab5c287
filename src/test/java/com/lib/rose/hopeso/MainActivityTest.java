/*
 * Builds MainActivity from an explicit intent once for each of two view ids, clicks that view, and
 * expects the activity to be finishing.
 */
package com.lib.rose.hopeso;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eitherViewClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (int view : new int[]{android.support.design.R.style.Widget_Design_TabLayout,
                android.support.design.R.style.Base_Theme_AppCompat_DialogWhenLarge}) {
            // A new activity is set up on each pass, so a click on the first id cannot leave the
            // second check with an activity that is already finishing.
            Activity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            screen.findViewById(view).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
