/*
 * Runs as a started service that keeps a full-screen lock overlay in a system window. The overlay
 * is dismissed by dragging the lock image downward or, when a PIN is set, by a longer drag
 * followed by a four-digit code. onCreate disables the keyguard, builds the overlay, wires the
 * views and touch handling, and registers a minute-tick receiver that refreshes the clock through
 * InitDataTask. Wallpaper, background, sound, PIN and screen size come from the NAME_SHARED
 * preferences. The unlock paths and onDestroy write the BOOLEN_LOCK flag there as true, while a
 * preview start and unVisibleLock on a visible overlay write it false; other components reach the
 * running instance through getInstance.
 */
package com.zalvabex.poke.fusion.free.service;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.zalvabex.poke.fusion.free.ImageActivity;
import com.zalvabex.poke.fusion.free.R;
import com.zalvabex.poke.fusion.free.object.CommonVL;
import com.zalvabex.poke.fusion.free.object.ViewLock;
import com.zalvabex.poke.fusion.free.reciever.LockReciever;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

public class LockService extends Service {
    private LayoutInflater inflater;
    private WindowManager mWindow;
    private WindowManager.LayoutParams params;
    private ViewLock myViewLock;
    private View mview;
    /**
     * Static handle set during onCreate and cleared in onDestroy.
     */
    public static LockService lockService;

    private TextView tv_time, tv_date, tv_wrong;
    private ImageView img_background, img_bg_lock, img_lock, img_cancle;
    private RelativeLayout rl_main, rl_time;
    private MaskableFrameLayout fl_maskable;

    private float y_move, x_move;
    private float y_up, x_up;
    private float y_down, x_down;
    /**
     * True only when the current gesture began in the start zone; moves and the release are
     * ignored otherwise.
     */
    private boolean scroll = false;

    private RelativeLayout rl_pass_word;
    private ImageView img_pw1, img_pw2, img_pw3, img_pw4;

    /**
     * Built while the image fields are still null, so the entries only become views once
     * initViewPassword fills them from id_imgPass in the same order.
     */
    private ImageView[] imgPass = {img_pw1, img_pw2, img_pw3, img_pw4};
    private TextView btn_num;

    private int[] id_imgPass = {R.id.img_pw1, R.id.img_pw2, R.id.img_pw3,
            R.id.img_pw4};
    /**
     * Each button's digit is read from its own label text, not from its position in this array.
     */
    private int[] btnNum = {R.id.btn_num0, R.id.btn_num1, R.id.btn_num2,
            R.id.btn_num3, R.id.btn_num4, R.id.btn_num5, R.id.btn_num6,
            R.id.btn_num7, R.id.btn_num8, R.id.btn_num9};
    /**
     * Mirrors the check_pass preference; when true the lock image needs a longer drag and then
     * opens the PIN pad instead of unlocking.
     */
    private boolean check_pass = false;

    /**
     * pass collects the digits typed so far, at most four before it is checked or cleared; strPass
     * is the stored PIN from the password preference.
     */
    private String pass = "", strPass = "";

    /**
     * Stored drawable resource ids; a value of 0 means the user picked an image that is kept as a
     * content URI string instead.
     */
    private int imageWallpaper = 0;
    private int imageBackground = 0;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private boolean check_sound = true, check_enable = true;
    private MediaPlayer player;
    private Context context;

    private LockReciever lockReciever;
    /**
     * Screen size read once from preferences in onCreate; while either value is 0 the touch
     * listener ignores every event.
     */
    private int width, height;
    private int index;

    private boolean preview = false;

    /**
     * Last animation frame applied during a drag, so setMask and setBackgroundResource run only
     * when the frame changes; -1 makes the first move always apply one.
     */
    private int lastIndex = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads the preview extra from the start intent, so the intent must be non-null here.
        preview = intent.getBooleanExtra(CommonVL.CHECK_START, false);
        if (preview) {
            mview.setVisibility(View.VISIBLE);
        } else {
            mview.setVisibility(View.GONE);
            editor.putBoolean("BOOLEN_LOCK", true);
            editor.commit();
        }


        // Writes BOOLEN_LOCK from the visibility just set, so a preview start ends with false and
        // any other start with true.
        if (mview.getVisibility() == View.GONE) {
            editor.putBoolean("BOOLEN_LOCK", true);
            editor.commit();
            Log.e("BINH", "true");
        } else {
            editor.putBoolean("BOOLEN_LOCK", false);
            editor.commit();
            Log.e("BINH", "false");
        }
        editor.commit();
        return START_STICKY;
    }

    /**
     * Registers lockReciever for screen on, screen off and boot actions only when the lock is
     * enabled; with false it leaves any earlier registration in place.
     */
    private void checkStateScreen(boolean isStartRecever) {
        if (isStartRecever) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
            intentFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
            // Each show registers again, so the earlier registration goes first.
            unregisterLockReciever();
            registerReceiver(lockReciever, intentFilter);
        }
    }

    /**
     * Requests immersive full-screen mode on the overlay root so the status and navigation bars
     * stay hidden; any exception is printed and otherwise ignored.
     */
    public void hideNavigationBar() {
        try {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mview.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, an existing overlay is reset to its resting state (cancel button gone, frame 0
     * for image and mask) and refreshed by initViewService, while a missing one is created by
     * initService; DATACHECK then decides whether the screen receiver is registered again. With
     * either argument the PIN entry is cleared, the clock row follows check_noti, both images
     * reload and the keypad is wired again.
     */
    public void visibleLock(boolean visible) {
        if (visible) {
            if (mview != null) {
                mview.setVisibility(View.VISIBLE);
                img_cancle.setVisibility(View.GONE);
                img_lock.setBackgroundResource(ImageActivity.Image_Lock[0]);
                rl_pass_word.setEnabled(false);
                img_lock.setEnabled(true);
                rl_main.setEnabled(true);
                rl_pass_word.setEnabled(true);
                fl_maskable.setMask(ImageActivity.Image_BG_Lock[0]);
                initViewService();
            } else initService();
            hideNavigationBar();
            check_enable = sharedPreferences.getBoolean("DATACHECK", true);
            checkStateScreen(check_enable);
        }

        // Starts a fresh PIN entry; the dot loop relies on initViewPassword having already filled
        // imgPass with views.
        pass = "";
        for (int i = 0; i < imgPass.length; i++) {
            imgPass[i].setImageResource(R.drawable.signal_off);
        }
        boolean check = sharedPreferences.getBoolean("check_noti", true);
        if (check) rl_time.setVisibility(View.VISIBLE);
        else rl_time.setVisibility(View.GONE);
        setDataImageWallpaper();
        setDataImageBackground();
        initViewPassword();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so the clock updates every minute while the service lives; onDestroy
        // unregisters it.
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));


        // Preferences must be loaded before anything below reads the screen size or other
        // settings.
        sharedPreferences = getSharedPreferences("NAME_SHARED", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        getWidthHieght();
        context = this;
        lockReciever = new LockReciever();
        // Disables the system keyguard so only this overlay stands in front of the device.
        KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mLock = mKeyGuardManager
                .newKeyguardLock(KEYGUARD_SERVICE);
        mLock.disableKeyguard();

        // The window and its root view must exist before initViewService and initViewPassword look
        // up child views, and before the touch listener below is attached to img_lock.
        initService();
        check_enable = sharedPreferences.getBoolean("DATACHECK", true);
        checkStateScreen(check_enable);


        initViewService();
        hideNavigationBar();
        initViewPassword();
        getTime();
        lockService = this;
        img_lock.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a stored screen size no zone can be computed, so the event is consumed
                // and nothing else happens.
                if (width == 0 || height == 0)
                    return true;
                switch (event.getAction()) {
                    // With width 1080 and height 1920 the start zone is y below 640 and x strictly
                    // between 324 and 756.
                    case MotionEvent.ACTION_DOWN:
                        x_down = event.getX();
                        y_down = event.getY();
                        // a drag only counts when it starts in the upper middle part of the screen
                        if (y_down < (height / 3) && (x_down > ((width / 2)
                                - (width / 5)) && x_down < (((width / 2)
                                + (width / 5))))) {
                            scroll = true;
                        } else {
                            scroll = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x_move = event.getX();
                        y_move = event.getY();

                        if (scroll) {
                            // The drag is cut into tenths of the screen height to pick an
                            // animation frame: at height 1920 each band is 192 px, so y 500 gives
                            // index 2 and frame 3, while frame 0 stays the resting image.
                            index = (int) (y_move / (height / 10));
                            if (index != lastIndex) {
                                fl_maskable
                                        .setMask(ImageActivity.Image_BG_Lock[index + 1]);
                                img_lock
                                        .setBackgroundResource(ImageActivity.Image_Lock[index + 1]);
                                lastIndex = index;
                            }
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        x_up = event.getX();
                        y_up = event.getY();
                        img_cancle.setVisibility(View.GONE);

                        // The release uses elevenths instead: at height 1920 each band is 174 px
                        // after integer division, so index 6 is reached at y 1044 and index 7 at y
                        // 1218.
                        index = (int) (y_up / (height / 11));

                        if (scroll) {
                            // With a PIN set the drag must reach band 7; it then holds frame 11,
                            // disables the image and background, enables the PIN pad and shows a
                            // cancel button.
                            if (check_pass) {
                                if (index >= 7) {
                                    fl_maskable
                                            .setMask(ImageActivity.Image_BG_Lock[11]);
                                    img_lock
                                            .setBackgroundResource(ImageActivity.Image_Lock[11]);

                                    img_lock.setEnabled(false);
                                    rl_main.setEnabled(false);
                                    rl_pass_word.setEnabled(true);
                                    img_cancle.setVisibility(View.VISIBLE);

                                    // Cancel puts the lock back in its resting state so the drag
                                    // can start over.
                                    img_cancle
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    img_cancle
                                                            .setVisibility(View.GONE);
                                                    img_lock
                                                            .setBackgroundResource(ImageActivity.Image_Lock[0]);

                                                    rl_pass_word.setEnabled(false);
                                                    img_lock.setEnabled(true);
                                                    rl_main.setEnabled(true);
                                                    rl_pass_word.setEnabled(true);
                                                    fl_maskable
                                                            .setMask(ImageActivity.Image_BG_Lock[0]);
                                                }
                                            });

                                } else {
                                    // A shorter drag in PIN mode snaps the lock back to frame 0.
                                    img_cancle.setVisibility(View.GONE);
                                    img_lock
                                            .setBackgroundResource(ImageActivity.Image_Lock[0]);

                                    rl_pass_word.setEnabled(false);
                                    img_lock.setEnabled(true);
                                    rl_main.setEnabled(true);
                                    rl_pass_word.setEnabled(true);
                                    fl_maskable
                                            .setMask(ImageActivity.Image_BG_Lock[0]);
                                }

                            } else {
                                // Without a PIN, reaching band 6 unlocks: the sound plays, the
                                // overlay is hidden and BOOLEN_LOCK is written true, while the
                                // window itself stays attached.
                                if (index >= 6) {
                                    startSound();
                                    Log.e("stop", "service");
                                    mview.setVisibility(View.GONE);
                                    editor.putBoolean("BOOLEN_LOCK", true);
                                    editor.commit();
                                } else {
                                    // A shorter drag snaps the lock back to frame 0 and re-enables
                                    // it.
                                    img_cancle.setVisibility(View.GONE);
                                    img_lock
                                            .setBackgroundResource(ImageActivity.Image_Lock[0]);

                                    rl_pass_word.setEnabled(false);
                                    img_lock.setEnabled(true);
                                    rl_main.setEnabled(true);
                                    rl_pass_word.setEnabled(true);
                                    fl_maskable
                                            .setMask(ImageActivity.Image_BG_Lock[0]);
                                    Log.e("restart", "service");

                                }
                            }

                        }

                        break;
                }
                // Every event is reported as handled so the rest of the gesture keeps arriving at
                // this listener.
                return true;
            }
        });

        // DATACHECK decides the first state: shown when enabled, otherwise hidden with BOOLEN_LOCK
        // written true.
        if (check_enable) {
            mview.setVisibility(View.VISIBLE);
        } else {
            mview.setVisibility(View.GONE);
            editor.putBoolean("BOOLEN_LOCK", true);
            editor.commit();
        }
    }

    /**
     * Fires on the system minute tick; each tick starts a new InitDataTask to refresh the clock.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
                new InitDataTask().execute();
        }
    };

    /**
     * Reads the current time in the background and writes it to tv_time and tv_date afterwards.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {

        private int hour, minute;
        private String day, month, year;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Calendar localCalendar = Calendar.getInstance();
            hour = localCalendar.get(Calendar.HOUR_OF_DAY);
            minute = localCalendar.get(Calendar.MINUTE);
            day = String.valueOf(localCalendar.get(Calendar.DAY_OF_MONTH));
            // Calendar months start at 0, so one is added for display.
            month = String.valueOf(localCalendar.get(Calendar.MONTH) + 1);
            year = String.valueOf(localCalendar.get(Calendar.YEAR));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The Runnable is posted to a Handler on the thread that runs onPostExecute, and the
            // inner Thread's run() is called directly, so the text is set on that same thread
            // rather than on a new one.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Minutes are zero-padded and hours are not: 9 and 5 give 9:05, 14 and
                            // 30 give 14:30; the date is day-month-year without padding.
                            if (minute < 10)
                                tv_time.setText(hour + ":0" + minute);
                            else tv_time.setText(hour + ":" + minute);

                            tv_date.setText(day + "-" + month + "-" + year);
                        }
                    });
                    thread.run();
                }
            });
        }
    }

    /**
     * Reads the screen size saved in preferences; each value is 0 when never stored.
     */
    private void getWidthHieght() {
        width = sharedPreferences.getInt("Width", 0);
        height = sharedPreferences.getInt("Height", 0);
    }

    /**
     * Looks up the overlay's child views, resets the lock image to frame 0 with the cancel button
     * hidden, loads both images and shows the overlay. It needs mview from initService, and
     * setDataImageWallpaper uses img_lock, rl_main and fl_maskable, so those lookups must come
     * first.
     */
    private void initViewService() {
        img_background = mview.findViewById(R.id.img_background);
        tv_wrong = mview.findViewById(R.id.tv_wrong);
        rl_main = mview.findViewById(R.id.rl_main);
        fl_maskable = mview
                .findViewById(R.id.fl_maskable);
        img_bg_lock = mview.findViewById(R.id.img_bg_lock);

        img_lock = mview.findViewById(R.id.img_lock);
        img_lock.setBackgroundResource(ImageActivity.Image_Lock[0]);
        img_lock.setEnabled(true);
        rl_time = mview.findViewById(R.id.rl_time);
        tv_time = mview.findViewById(R.id.tv_time);
        tv_date = mview.findViewById(R.id.tv_date);
        img_cancle = mview.findViewById(R.id.img_cancle);
        img_cancle.setVisibility(View.GONE);
        setDataImageWallpaper();
        setDataImageBackground();
        mview.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the full-screen background from Imagebackground, defaulting to Image_BG[1]. A value of
     * 0 means the image is decoded from the URI in image_store, and an IOException while reading
     * it falls back to Image_BG[1]. setBackground needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDataImageBackground() {
        imageBackground = sharedPreferences.getInt("Imagebackground",
                ImageActivity.Image_BG[1]);
        if (imageBackground == 0) {
            String strUri = sharedPreferences.getString("image_store", "");
            Uri uri = Uri.parse(strUri);
            try {
                InputStream inputStream = getContentResolver()
                        .openInputStream(uri);
                Drawable drawable = Drawable.createFromStream(inputStream,
                        uri.toString());
                // The stream is closed only after the drawable has been decoded from it.
                inputStream.close();
                img_background.setBackground(drawable);
            } catch (IOException e) {
                img_background.setBackground(getResources().getDrawable(
                        ImageActivity.Image_BG[1]));
            }
        } else {
            img_background.setBackgroundResource(imageBackground);
        }
        img_background.setEnabled(false);
    }

    /**
     * Resets the lock widgets to their enabled resting state with mask frame 0, then sets the
     * lock-area image from image_wallpaper, defaulting to Image_Lock_BG[2]. A value of 0 means a
     * URI in image_wallpaper_store, falling back to Image_Lock_BG[1] on an IOException.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDataImageWallpaper() {
        imageWallpaper = sharedPreferences.getInt("image_wallpaper",
                ImageActivity.Image_Lock_BG[2]);
        img_lock.setEnabled(true);
        rl_main.setEnabled(true);
        fl_maskable.setEnabled(false);
        fl_maskable.setMask(ImageActivity.Image_BG_Lock[0]);
        if (imageWallpaper == 0) {
            String strUri = sharedPreferences.getString("image_wallpaper_store", "");
            Uri uri = Uri.parse(strUri);
            try {
                InputStream inputStream = getContentResolver()
                        .openInputStream(uri);
                Drawable drawable = Drawable.createFromStream(inputStream,
                        uri.toString());
                inputStream.close();
                img_bg_lock.setBackground(drawable);

            } catch (IOException e) {
                img_bg_lock.setBackground(getResources().getDrawable(
                        ImageActivity.Image_Lock_BG[1]));
            }
        } else {
            Log.e("image resource: ", "" + imageWallpaper);
            img_bg_lock.setBackgroundResource(imageWallpaper);
        }
    }


    /**
     * Inflates layout_lock into a new ViewLock, which becomes the root mview, and adds it as a
     * full-screen portrait window that takes no focus. Each call adds another window, so it runs
     * only when no overlay has been built yet.
     */
    private void initService() {
        myViewLock = new ViewLock(this);
        inflater = LayoutInflater.from(this);
        mview = inflater.inflate(R.layout.layout_lock, myViewLock);
        mWindow = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        mview.setSystemUiVisibility(uiOptions);

        hideNavigationBar();
        // TYPE_SYSTEM_ERROR places the overlay above ordinary app windows and needs the system
        // alert window permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.format = PixelFormat.TRANSPARENT;
        // From here the window stays attached; later hides only change visibility, and onDestroy
        // removes it.
        mWindow.addView(mview, params);
    }


    private MediaPlayer mPlayer;

    /**
     * Releases any earlier player, then plays only when the sound preference is true. INDEX_SOUND
     * 0 picks one of the first seven entries of CommonVL.sound at random, since nextInt(7) yields
     * 0 to 6; any other value n plays entry n - 1, so 3 plays entry 2. The completion listener
     * stops the player, which is released on the next call or in onDestroy.
     */
    private void startSound() {
        if (player != null) player.release();
        check_sound = sharedPreferences.getBoolean("sound", true);
        Log.e("check_sound", "" + check_sound);
        if (check_sound) {
            int index = sharedPreferences.getInt("INDEX_SOUND", 0);

            if (index == 0) {
                int rd = new Random().nextInt(7);
                player = MediaPlayer.create(context, CommonVL.sound[rd]);
                player.start();
                Log.e("check_sound", "yes");
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        player.stop();
                    }
                });
            } else {
                player = MediaPlayer.create(context, CommonVL.sound[index - 1]);
                player.start();
                Log.e("check_sound", "yes");
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        player.stop();
                    }
                });
            }
        }
    }

    /**
     * Shows or hides the clock row by check_noti and fills the clock at once, so it shows the time
     * before the first minute tick.
     */
    private void getTime() {
        boolean check = sharedPreferences.getBoolean("check_noti", true);
        if (check) rl_time.setVisibility(View.VISIBLE);
        else rl_time.setVisibility(View.GONE);
        new InitDataTask().execute();
    }

    /**
     * Loads the PIN settings, fills imgPass with the four dot views, wires every digit button and
     * shows the pad only when check_pass is set. It must run after mview exists and before
     * visibleLock resets the dots.
     */
    private void initViewPassword() {
        check_pass = sharedPreferences.getBoolean("check_pass", false);
        strPass = sharedPreferences.getString("password", "");

        pass = "";
        rl_pass_word = mview.findViewById(R.id.rl_pass_word);

        for (int i = 0; i < imgPass.length; i++) {
            imgPass[i] = mview.findViewById(id_imgPass[i]);
            imgPass[i].setImageResource(R.drawable.signal_off);
        }

        // Each listener appends the button's label, lights the dot at the new length minus one
        // and, at four digits, checks the code: pressing 1, 2, 3, 4 lights dots 0 to 3 and then
        // compares "1234" with strPass.
        for (int i : btnNum) {
            btn_num = mview.findViewById(i);
            btn_num.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pass += ((TextView) v).getText().toString();
                    imgPass[pass.length() - 1]
                            .setImageResource(R.drawable.signal_on);
                    if (pass.length() == 4) {
                        // On a match the flag is written first, then the sound plays and the
                        // overlay is hidden.
                        if (pass.equals(strPass)) {
                            editor.putBoolean("BOOLEN_LOCK", true);
                            editor.commit();
                            startSound();
                            mview.setVisibility(View.GONE);
                        } else {
                            // On a mismatch every dot is switched off, the entry is cleared and
                            // the wrong-code text shows for 2000 ms.
                            for (ImageView imageView : imgPass) {
                                imageView
                                        .setImageResource(R.drawable.signal_off);
                                pass = "";
                            }

                            tv_wrong.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    tv_wrong.setVisibility(View.INVISIBLE);
                                }
                            }, 2000);

                        }
                    }
                }
            });
        }
        // The pad starts disabled; the long drag in the touch listener enables it.
        if (check_pass) {
            rl_pass_word.setVisibility(View.VISIBLE);
            rl_pass_word.setEnabled(false);
        } else
            rl_pass_word.setVisibility(View.GONE);
    }

    /**
     * Unregisters both receivers and releases the player. If an overlay was built, it removes the
     * window and writes BOOLEN_LOCK true, then clears the static handle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeReceiver);
        unregisterLockReciever();
        if (player != null) player.release();
        if (myViewLock != null) {
            mview.setVisibility(View.GONE);
            mWindow.removeView(mview);
            editor.putBoolean("BOOLEN_LOCK", true);
            editor.commit();
        }
        lockService = null;
    }

    /**
     * Called before each registration and from onDestroy; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and that case is caught
     * below.
     */
    private void unregisterLockReciever() {
        try {
            unregisterReceiver(lockReciever);
        } catch (IllegalArgumentException e) {
            // not registered yet, or the lock was off
        }
    }

    /**
     * Returns the running instance, or null before onCreate or after onDestroy.
     */
    public static LockService getInstance() {
        return lockService;
    }

    /**
     * Records the current state in BOOLEN_LOCK before hiding: a visible overlay writes false, an
     * already hidden one writes true. Does nothing when no overlay has been built.
     */
    public void unVisibleLock() {
        if (mview != null) {
            if (mview.getVisibility() == View.GONE) {
                editor.putBoolean("BOOLEN_LOCK", true);
                editor.commit();
                Log.e("BINH", "true");
            } else {
                editor.putBoolean("BOOLEN_LOCK", false);
                editor.commit();
                Log.e("BINH", "false");
            }
            editor.commit();
            mview.setVisibility(View.GONE);
        }
    }
}
