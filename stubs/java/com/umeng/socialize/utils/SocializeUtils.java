// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: no app key is read; errors are only logged.
package com.umeng.socialize.utils;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SocialPlatform;

public class SocializeUtils {
    public static String getAppkey(Context context) {
        return null;
    }

    public static void showError(Context context, SocialPlatform platform, int status) {
        Log.w("SocializeUtils", "not available: " + platform + " " + status);
    }
}
