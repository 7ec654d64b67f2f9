// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: the receiver the SDK hands
// push messages to. Push registers nothing, so the SDK delivers nothing by itself.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /**
     * SDK dispatches intents to callbacks; this drops them all.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
