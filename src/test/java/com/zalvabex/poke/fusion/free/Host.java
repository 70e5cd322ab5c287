package com.zalvabex.poke.fusion.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.zalvabex.poke.fusion.free.object.ViewLock;
import com.zalvabex.poke.fusion.free.service.LockService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The part Android plays for the app under Robolectric: it starts the manifest's launcher activity
 * and each service the app asks for, and tells the media host how long the clips are.
 */
public final class Host {

    /** A new process: no service of an earlier run is left, and the media host knows the clips. */
    public static void newProcess() {
        LockService.lockService = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Starts the manifest's launcher activity, then the services it asks for. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        startServices();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts or re-starts LockService for each startService call the app made, as Android would. */
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (LockService.getInstance() == null) {
                Robolectric.buildService(LockService.class, intent).create().startCommand(0, 1);
            } else {
                LockService.getInstance().onStartCommand(intent, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock's root view, as the service added it to the window manager. */
    public static View lockView() {
        WindowManager wm = (WindowManager) LockService.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof ViewLock) {
                return view;
            }
        }
        return null;
    }
}
