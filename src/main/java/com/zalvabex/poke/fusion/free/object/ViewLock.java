/*
 * A full-size frame whose constructor requires its Context to be a LockService, since any other
 * context fails the cast with ClassCastException; its layout params fill the parent in both
 * directions.
 */
package com.zalvabex.poke.fusion.free.object;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvabex.poke.fusion.free.service.LockService;

public class ViewLock extends FrameLayout {
    private LockService lock;
    public ViewLock(Context context) {
        super(context);
        lock = (LockService) context;
        setLayoutParams(new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
