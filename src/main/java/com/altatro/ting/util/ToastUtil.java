/*
 * Shows a toast in one call; Toast.makeText needs a thread with a Looper, normally the UI thread.
 */
package com.altatro.ting.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
