// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: platform apps are not seen (none is available).
package com.umeng.socialize.utils;

import android.content.Context;

public class PackageUtils {
    public static String getAppVersion(String packageName, Context context) {
        return null;
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        return false;
    }
}
