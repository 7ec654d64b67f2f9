package com.altatro.ting.util.other;

import android.content.Context;
import android.preference.PreferenceManager;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Push on/off after the user's KEY_ALLOW_PUSH setting (default on). This build's push SDK offers
 * no registration, so enablePush cannot turn push on and push stays unavailable.
 */
public final class MyPushMessageReceiver {
    public static void init(Context context) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_ALLOW_PUSH", true)) {
            MiPushClient.unregisterPush(context);
        }
    }

    public static void enablePush(Context context) {
        android.util.Log.w("MyPushMessageReceiver", "push registration is not available");
    }
}
