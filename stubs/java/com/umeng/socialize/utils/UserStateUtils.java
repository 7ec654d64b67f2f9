// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: no one is ever signed in through a platform.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SocialPlatform;

public class UserStateUtils {
    public static boolean isLogin(Context context) {
        return false;
    }

    public static SocialPlatform getLoginPlatform(Context context) {
        return null;
    }

    /**
     * The SDK stores it; this stub drops it.
     */
    public static void setLoginPlatform(Context context, String platform) {
    }
}
