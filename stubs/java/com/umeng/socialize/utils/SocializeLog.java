// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: its log, to android.util.Log.
package com.umeng.socialize.utils;

import android.util.Log;

public class SocializeLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
