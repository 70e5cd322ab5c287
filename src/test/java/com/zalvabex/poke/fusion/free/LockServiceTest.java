/*
 * Tests the lock overlay that LockService adds to the window manager. The review helper opens
 * settings, clicks the review row and runs the started service through Host, then takes the
 * ViewLock that the service added. The pull and type helpers drive the handle and the PIN pad with
 * synthetic touches and clicks. Every MediaPlayer that gets created is recorded in players, in
 * creation order. The tests cover backgrounds chosen from preferences, unlocking by pull or PIN
 * with its clip, screen-off and boot broadcasts, and the call-state listener.
 */
package com.zalvabex.poke.fusion.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvabex.poke.fusion.free.object.CommonVL;
import com.zalvabex.poke.fusion.free.service.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE);
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Host.newProcess();
        // The listener adds each new player's shadow in order, so players.get(0) is the first clip
        // played in the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static int resId(Drawable drawable) {
        // Robolectric records which resource a drawable was loaded from, so backgrounds can be
        // compared with the ids in the ImageActivity arrays.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Launches the settings screen and shows the lock from its review row. */
    private static View review() throws Exception {
        Activity settings = Host.launch();
        settings.findViewById(R.id.rl_review).performClick();
        // The review click only asks for a service start; startServices delivers it to LockService
        // before the overlay is looked up.
        Host.startServices();
        return Host.lockView();
    }

    /** Pulls the handle from the top middle of the screen down to y. */
    private static void pull(View lock, float y) {
        View handle = lock.findViewById(R.id.img_lock);
        // The touch runs down the middle of the screen, starting at y 10, so it lands on the
        // handle at the top.
        float x = lock.getResources().getDisplayMetrics().widthPixels / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; the handle sees only where the finger went down
        // and where it was let go.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static float longPull(View lock) {
        // A drag to 80% of the display height counts as a long pull; a display 800 pixels tall
        // gives y 640.
        return lock.getResources().getDisplayMetrics().heightPixels * 0.8f;
    }

    private static void type(View lock, String digits) {
        int[] keys = {R.id.btn_num0, R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4,
                R.id.btn_num5, R.id.btn_num6, R.id.btn_num7, R.id.btn_num8, R.id.btn_num9};
        for (char digit : digits.toCharArray()) {
            // Subtracting '0' turns each digit character into an index into keys, so '7' clicks
            // btn_num7; any other character would fall outside the array.
            lock.findViewById(keys[digit - '0']).performClick();
        }
    }

    @Test
    public void reviewShowsTheChosenPicturesAndTheTimeWhenAsked() throws Exception {
        // Copies a bundled drawable's raw bytes into a cache file, so image_store can point at a
        // real file as a cropped picture would.
        File cropped = new File(app.getCacheDir(), "wallpaper");
        try (InputStream in = app.getResources().openRawResource(R.drawable.po07);
             FileOutputStream out = new FileOutputStream(cropped)) {
            in.transferTo(out);
        }
        // Imagebackground 0 sends the background to the image_store file, while image_wallpaper
        // takes a fixed entry of Image_Lock_BG.
        prefs.edit().putInt("image_wallpaper", ImageActivity.Image_Lock_BG[5])
                .putInt("Imagebackground", 0).putString("image_store", Uri.fromFile(cropped).toString())
                .commit();
        View lock = review();
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(ImageActivity.Image_Lock_BG[5], resId(lock.findViewById(R.id.img_bg_lock).getBackground()));
        // The expected 90 ties the inner background to the decoded file rather than to an array
        // drawable.
        assertEquals(90, lock.findViewById(R.id.img_background).getBackground().getIntrinsicWidth());
        // No check_noti key is set, and the time row still shows, so showing the time is the
        // default.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_time).getVisibility());

        // A wallpaper value of 0 pointing at a file that does not exist falls back to
        // Image_Lock_BG[1], and check_noti false hides the time row.
        prefs.edit().putInt("image_wallpaper", 0).putString("image_wallpaper_store", "file:///missing")
                .putBoolean("check_noti", false).commit();
        lock = review();
        assertEquals(ImageActivity.Image_Lock_BG[1], resId(lock.findViewById(R.id.img_bg_lock).getBackground()));
        assertEquals(View.GONE, lock.findViewById(R.id.rl_time).getVisibility());
    }

    @Test
    public void aLongPullUnlocksWithTheChosenClipAndAShortOneSpringsBack() throws Exception {
        // INDEX_SOUND 2 selects CommonVL.sound[1]: the stored row is one above the clip index.
        prefs.edit().putInt("INDEX_SOUND", 2).commit();
        View lock = review();
        // A drag to y 100 is too short: the lock stays up, the handle springs back to
        // Image_Lock[0] and no player is created.
        pull(lock, 100);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(ImageActivity.Image_Lock[0], resId(lock.findViewById(R.id.img_lock).getBackground()));
        assertEquals(0, players.size());

        // A long pull hides the overlay, records BOOLEN_LOCK as true and plays the clip chosen by
        // INDEX_SOUND.
        pull(lock, longPull(lock));
        assertEquals(View.GONE, lock.getVisibility());
        assertTrue(prefs.getBoolean("BOOLEN_LOCK", false));
        assertEquals(CommonVL.sound[1], players.get(0).getSourceResId());

        // With sound turned off, a second unlock creates no player, so the count stays at the one
        // from before.
        prefs.edit().putBoolean("sound", false).commit();
        lock = review();
        pull(lock, longPull(lock));
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(1, players.size());
    }

    @Test
    public void withAPinThePadUnlocksOnlyWithTheRightDigits() throws Exception {
        // A stored PIN with check_pass true shows the pad area when the lock appears.
        prefs.edit().putString("password", "1234").putBoolean("check_pass", true).commit();
        View lock = review();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_pass_word).getVisibility());

        // Four wrong digits keep the lock, show the error text and reset the fourth dot to
        // signal_off; after two seconds of looper time the error text is hidden again.
        type(lock, "5678");
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_wrong).getVisibility());
        assertEquals(R.drawable.signal_off, resId(((ImageView) lock.findViewById(R.id.img_pw4)).getDrawable()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.tv_wrong).getVisibility());

        // With a PIN set, a long pull does not unlock: the handle shows Image_Lock[11] and a
        // cancel button, and cancel hides it and resets the handle.
        pull(lock, longPull(lock));
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(ImageActivity.Image_Lock[11], resId(lock.findViewById(R.id.img_lock).getBackground()));
        View cancel = lock.findViewById(R.id.img_cancle);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(ImageActivity.Image_Lock[0], resId(lock.findViewById(R.id.img_lock).getBackground()));

        // The right digits unlock, and the one player shows the default sound setting plays a clip
        // on PIN unlock too.
        type(lock, "1234");
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(1, players.size());
    }

    @Test
    public void screenOffShowsTheLockOnlyWhenItIsEnabled() throws Exception {
        // Launch leaves the lock enabled, so the first click turns it off and a screen-off leaves
        // the overlay hidden; the second click turns it back on.
        Activity settings = Host.launch();
        settings.findViewById(R.id.rl_lock_enable).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, Host.lockView().getVisibility());

        settings.findViewById(R.id.rl_lock_enable).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, Host.lockView().getVisibility());
    }

    @Test
    public void bootStartsTheLock() {
        // The boot broadcast only asks for a service start; startServices then creates
        // LockService, which shows the overlay.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Host.startServices();
        assertEquals(View.VISIBLE, Host.lockView().getVisibility());
    }

    @Test
    public void aRingingCallHidesTheLockUntilItEndsUnlessItWasUnlocked() throws Exception {
        Host.launch();
        // Two screen-off broadcasts, so the check below shows the call-state listener is still
        // registered only once.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
        }
        View lock = Host.lockView();
        TelephonyManager phone = (TelephonyManager) LockService.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's listener lookup is not public, so reflection asks it for listeners of
        // LISTEN_CALL_STATE.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
                ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertEquals(1, StreamSupport.stream(listeners.spliterator(), false).count());
        // Ringing hides the lock and going idle shows it again, because it had been locked before
        // the call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(View.GONE, lock.getVisibility());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(View.VISIBLE, lock.getVisibility());

        // After an unlock, a ring followed by idle must not bring the overlay back.
        pull(lock, longPull(lock));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(View.GONE, lock.getVisibility());
    }
}
