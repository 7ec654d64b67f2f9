// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: the crash reporter does nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
    public static void start(Context context) {
    }
}
