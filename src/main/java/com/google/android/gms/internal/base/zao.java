/*
 * Registers a broadcast receiver and returns the sticky intent that matches the filter, or null.
 */
package com.google.android.gms.internal.base;

import compat.ContextHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public final class zao extends ContextHelper {

    @ResultIgnorabilityUnspecified
    @Deprecated
    public static Intent zaa(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // When zan.zaa() is true, the three-argument overload receives flags 2, since the inner
        // repeat of the same call also decides the flag; otherwise the two-argument overload is
        // used.
        if (zan.zaa()) {
            return context.registerReceiver(broadcastReceiver, intentFilter, zan.zaa() ? 2 : 0);
        }
        return context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
