/*
 * Tests the settings screen that Host.launch opens. Launch stores the display size, reads each
 * switch from its preference key and shows the lock overlay hidden. Row and switch taps flip
 * DATACHECK, check_pass, check_noti and sound, and a later launch reads them back. The PIN
 * dialogs, the rate row with its fallbacks, and the rate prompt shown on back are also covered,
 * all through the NAME_SHARED preferences file.
 */
package com.zalvabex.poke.fusion.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The market link that both the rate row and the rate prompt's OK button are expected to open.
     */
    private static final String MARKET = "market://details?id=com.zalvabex.poke.fusion.free";
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        Host.newProcess();
    }

    private static boolean checked(Activity a, int id) {
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    /**
     * Opens the PIN dialog from the given row, types the entry and taps done; it returns the
     * dialog so the caller can see whether the entry was accepted and the dialog closed.
     */
    private static Dialog pin(Activity a, int row, String entry) {
        a.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_pass)).setText(entry);
        dialog.findViewById(R.id.tv_done).performClick();
        return dialog;
    }

    @Test
    public void launchStoresTheScreenLoadsTheSwitchesAndStartsTheLockHidden() throws Exception {
        Activity a = Host.launch();
        DisplayMetrics screen = a.getResources().getDisplayMetrics();
        // Launch saves the display width and height in pixels under Width and Height.
        assertEquals(screen.widthPixels, prefs.getInt("Width", 0));
        assertEquals(screen.heightPixels, prefs.getInt("Height", 0));
        // With empty preferences the lock, time and sound switches start on, the PIN switch starts
        // off, and the PIN row can be used.
        assertTrue(checked(a, R.id.btn_lock_enable));
        assertFalse(checked(a, R.id.btn_pin_lock));
        assertTrue(checked(a, R.id.btn_time));
        assertTrue(checked(a, R.id.btn_lock_sound));
        assertTrue(a.findViewById(R.id.rl_pin_lock).isEnabled());
        assertEquals(View.GONE, Host.lockView().getVisibility());
    }

    @Test
    public void rowsOrTheirSwitchesFlipTheKeyAndTheNextLaunchReadsThem() throws Exception {
        // The PIN is preset as on, so turning the lock off below must also clear check_pass.
        prefs.edit().putBoolean("check_pass", true).commit();
        Activity a = Host.launch();
        for (int row : new int[]{R.id.rl_lock_enable, R.id.rl_time, R.id.rl_lock_sound}) {
            a.findViewById(row).performClick();
        }
        assertFalse(prefs.getBoolean("DATACHECK", true));
        assertFalse(prefs.getBoolean("check_pass", true));
        assertFalse(prefs.getBoolean("check_noti", true));
        assertFalse(prefs.getBoolean("sound", true));
        assertFalse(checked(a, R.id.btn_pin_lock));

        // A second launch reads the stored keys back; with the lock off both PIN rows are
        // disabled.
        a = Host.launch();
        assertFalse(checked(a, R.id.btn_lock_enable));
        assertFalse(checked(a, R.id.btn_time));
        assertFalse(checked(a, R.id.btn_lock_sound));
        assertFalse(a.findViewById(R.id.rl_pin_lock).isEnabled());
        assertFalse(a.findViewById(R.id.rl_change_pin).isEnabled());

        // Tapping the switches themselves, not their rows, flips the same keys back to true.
        for (int tapped : new int[]{R.id.btn_lock_enable, R.id.btn_time, R.id.btn_lock_sound}) {
            a.findViewById(tapped).performClick();
            assertTrue(checked(a, tapped));
        }
        assertTrue(prefs.getBoolean("DATACHECK", false));
        assertTrue(prefs.getBoolean("check_noti", false));
        assertTrue(prefs.getBoolean("sound", false));
    }

    @Test
    public void pinRowSavesOnlyFourCharactersAndTurnsThePinOff() throws Exception {
        Activity a = Host.launch();
        // Three characters are refused: the dialog stays open, the field is emptied and check_pass
        // stays false.
        Dialog dialog = pin(a, R.id.rl_pin_lock, "123");
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.ed_pass)).getText().toString());
        assertFalse(prefs.getBoolean("check_pass", false));

        ((EditText) dialog.findViewById(R.id.ed_pass)).setText("1234");
        dialog.findViewById(R.id.tv_done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1234", prefs.getString("password", ""));
        assertTrue(prefs.getBoolean("check_pass", false));
        assertTrue(checked(a, R.id.btn_pin_lock));
        assertEquals("Setting password success!", ShadowToast.getTextOfLatestToast());

        // With the PIN on, tapping its row turns it off.
        a.findViewById(R.id.rl_pin_lock).performClick();
        assertFalse(prefs.getBoolean("check_pass", true));
        assertFalse(checked(a, R.id.btn_pin_lock));

        // With the PIN off, the row opens the dialog again; cancel closes it and leaves the PIN
        // off.
        a.findViewById(R.id.rl_pin_lock).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getBoolean("check_pass", true));
        assertFalse(checked(a, R.id.btn_pin_lock));
    }

    @Test
    public void changePinRowSavesTheNewPin() throws Exception {
        Activity a = Host.launch();
        // The change row saves the new PIN and also turns check_pass on, even though no PIN was
        // set before.
        assertFalse(pin(a, R.id.rl_change_pin, "4321").isShowing());
        assertEquals("4321", prefs.getString("password", ""));
        assertTrue(prefs.getBoolean("check_pass", false));
        assertEquals("Change password success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateRowOpensTheMarketElseTheWebElseAToast() throws Exception {
        Activity a = Host.launch();
        // Robolectric does not check by default that anything resolves an intent, so the market
        // intent is simply recorded.
        a.findViewById(R.id.rl_rate).performClick();
        assertEquals(Uri.parse(MARKET), shadowOf(a).getNextStartedActivity().getData());

        // With activity checking on, starting an intent that nothing resolves fails, so no
        // activity starts and the fallback toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.rl_rate).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());

        // Registering a browser for the web link makes the second fallback open it.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=com.zalvabex.poke.fusion.free"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser);
        a.findViewById(R.id.rl_rate).performClick();
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksToRateUntilOkIsPressed() throws Exception {
        Activity a = Host.launch();
        // Back shows the rate prompt; Later finishes the screen and leaves rate at 0, so the
        // prompt comes back next time.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
        assertTrue(a.isFinishing());
        assertEquals(0, prefs.getInt("rate", 0));

        a = Host.launch();
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK stores rate 1, opens the market link and finishes.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, prefs.getInt("rate", 0));
        assertEquals(Uri.parse(MARKET), shadowOf(a).getNextStartedActivity().getData());
        assertTrue(a.isFinishing());

        // Once rate is 1, back finishes at once and opens no new dialog, so the latest dialog is
        // still the one from before.
        a = Host.launch();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
