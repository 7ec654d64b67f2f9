/*
 * Push SDK receiver plus two static switches. A clicked notification starts TabActivity with the
 * message under "key_message". init can only turn push off, when the stored setting is false, and
 * enablePush only logs a warning.
 */
package com.altatro.ting.util.other;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.altatro.ting.ui.TabActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * The push SDK's message receiver: a clicked message opens TabActivity, which opens its item.
 * Push on/off after the user's KEY_ALLOW_PUSH setting (default on). This build's push SDK offers
 * no registration, so enablePush cannot turn push on and push stays unavailable.
 */
public final class MyPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.putExtra("key_message", message);
        // The receiver's context is not an activity, so starting one needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void init(Context context) {
        // The setting defaults to true when it was never stored, and in that case init does
        // nothing.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_ALLOW_PUSH", true)) {
            MiPushClient.unregisterPush(context);
        }
    }

    public static void enablePush(Context context) {
        android.util.Log.w("MyPushMessageReceiver", "push registration is not available");
    }
}
