// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: push registers nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void unregisterPush(Context context) {
    }
}
