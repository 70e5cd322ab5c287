/*
 * Holds the shared preferences file name, the keys used inside it, image request codes and the
 * sound tables that the screens and the lock receiver share.
 */
package com.zalvabex.poke.fusion.free.object;

import com.zalvabex.poke.fusion.free.R;

public class CommonVL {
    public static final String WIDTH = "Width";
    public static final String BOOLEN_LOCK = "BOOLEN_LOCK";
    public static final String INDEX_SOUND = "INDEX_SOUND";
    public static final String IMAGE_BACKGROUND_STORE = "image_store";
    /*preview*/
    public static final String CHECK_PREVIEW = "preview";
    public static final String IMAGE_BACKGROUND = "Imagebackground";
    public static final String IMAGE_WALLPAPER = "image_wallpaper";
    public static final String IMAGE_WALLPAPER_STORE = "image_wallpaper_store";
    public static final String CHECK_SOUND = "sound";
    public static final String NAME_LOCK_ENABLE = "DATACHECK";
    public static final String PASSWORD = "password";
    public static final String CHECK_PASS = "check_pass";
    public static final String CHECK_START = "check_start";
    public static final String CHECK_TIME = "check_noti";

    public static final String RATE = "rate";
    public static final String HEIGHT = "Height";
    public static final String KEY_IMAGE = "KEy_image";
    /**
     * Name of the preferences file that SelectSoundActivity and LockReciever open;
     * LockReciever.onReceive also opens it through the same literal string.
     */
    public static final String DATANAME = "NAME_SHARED";

    /**
     * Display names indexed by list row; entry 0 is the random choice, so there is one more name
     * than there are clips in sound.
     */
    public static final String[] NAME_SOUND = new String[]{
            "Random sound",
            "Pikachu 1",
            "Pikachu 2",
            "Pikachu 3",
            "Pikachu 4",
            "Pikachu 5",
            "Pikachu 6",
            "Pikachu 7",
            "Pikachu 8"
    };

    public static final int RESULT_LOAD_IMAGE = 1;
    public static final int RESULT_LOAD_WALLPAPER = 2;

    /**
     * Raw audio ids; SelectSoundActivity reaches entry i from list row i+1. The field is not
     * final, so the array reference itself can be reassigned.
     */
    public static int[] sound = {
            R.raw.pika0,
            R.raw.pika1,
            R.raw.pika2,
            R.raw.pika3,
            R.raw.pika4,
            R.raw.pika5,
            R.raw.pika6,
            R.raw.pika7,
    };
}
