/*
 * Shows the lock screen through LockService on screen-off and boot broadcasts, and tracks the
 * phone's call state so the lock is not shown while a call is in progress. onReceive re-registers
 * a call-state listener on each broadcast, then calls startLock, which checks the enable flag and
 * either shows the running service's lock or starts the service. The listener shares isCalling,
 * check_call and sharedPreferences with this receiver instance: it hides the lock when a call
 * rings and shows it again when the line goes idle.
 */
package com.zalvabex.poke.fusion.free.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalvabex.poke.fusion.free.object.CommonVL;
import com.zalvabex.poke.fusion.free.service.LockService;

public class LockReciever extends BroadcastReceiver {

    private MyPhoneStateCallingListener callingListener;
    private Context context;
    private SharedPreferences sharedPreferences;
    private boolean check_enable;
    private boolean isCalling = false;
    /**
     * Set when the line goes idle and cleared by the first ring that hides the lock. Further ring
     * callbacks before the next idle therefore leave the lock alone. Because it starts false, a
     * ring reaches unVisibleLock only after an idle callback has been seen.
     */
    boolean check_call = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = context.getSharedPreferences("NAME_SHARED",
				Context.MODE_PRIVATE);
        this.context = context;

        // Any exception here, including one from a null action, is swallowed, so a failure only
        // skips locking for that broadcast.
        try {
            if (context != null) {
                // Every broadcast registers a new call-state listener in place of this instance's
                // last one. isCalling changes only in its callbacks, which arrive asynchronously,
                // so the check below sees whatever this instance last recorded.
                TelephonyManager telephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (callingListener != null)
                    telephony.listen(callingListener, PhoneStateListener.LISTEN_NONE);
                callingListener = new MyPhoneStateCallingListener();
                telephony.listen(callingListener, PhoneStateListener.LISTEN_CALL_STATE);

                if (intent.getAction().equalsIgnoreCase(
                        Intent.ACTION_SCREEN_OFF)) {
                    if (!isCalling) {
                        startLock(context);
                    }
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON) ) {
                }
                // Boot and quick-boot power-on start the lock without the isCalling check that
                // screen-off uses.
                if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                    startLock(context);
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
                    startLock(context);
                }
            }
        } catch (Exception e) {
        }
    }

    private void startLock(Context context) {
        sharedPreferences = context.getSharedPreferences(CommonVL.DATANAME, Context.MODE_PRIVATE);
        // A missing enable flag counts as enabled, so the lock starts when nothing has been stored
        // yet.
        check_enable = sharedPreferences.getBoolean(CommonVL.NAME_LOCK_ENABLE, true);
        Log.e("check_enable", "" + check_enable);
        if (check_enable) {
            Log.e(CommonVL.NAME_LOCK_ENABLE, "startLock - " + check_enable);
            // A running service is asked to show the lock directly; otherwise the service is
            // started with CHECK_START set to true in its intent.
            if (LockService.getInstance() != null) {
                LockService.getInstance().visibleLock(true);
            } else {
                Intent i = new Intent(context, LockService.class);
                i.putExtra(CommonVL.CHECK_START, true);
                context.startService(i);
            }
        }
    }
    public class MyPhoneStateCallingListener extends PhoneStateListener {
        /*
        * TelephonyManager.CALL_STATE_IDLE  == 0 || TelephonyManager.CALL_STATE_RINGING == 1 || TelephonyManager.CALL_STATE_OFFHOOK == 2
        * */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    check_call = true;
                    // On idle the lock is shown again only when BOOLEN_LOCK is false or absent and
                    // a service instance exists; the flag is read from the preferences that
                    // onReceive last loaded.
                    if (!sharedPreferences.getBoolean(CommonVL.BOOLEN_LOCK,false)
                            && LockService.getInstance() != null) {
                        LockService.getInstance().visibleLock(true);
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling = true;
                    if(LockService.getInstance() != null && check_call) {
                        LockService.getInstance().unVisibleLock();
                        check_call = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
