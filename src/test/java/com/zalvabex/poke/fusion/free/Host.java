package com.zalvabex.poke.fusion.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.zalvabex.poke.fusion.free.service.LockService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The part Android plays for the app under Robolectric: it starts the manifest's launcher activity
 * and each service the app asks for, and tells the media host how long the clips are.
 */
public final class Host {

    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // A new test is a new process: a service of an earlier one is gone.
        if (LockService.getInstance() != null && LockService.getInstance().getApplication() != app) {
            LockService.lockService = null;
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        startServices();
        return activity;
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
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return views.get(views.size() - 1);
    }
}
