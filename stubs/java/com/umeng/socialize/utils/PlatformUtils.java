// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: no platform is ever authorized, so no token is kept.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SocialPlatform;

import java.util.HashMap;
import java.util.Map;

public class PlatformUtils {
    public static String getAccessToken(Context context, SocialPlatform platform) {
        return null;
    }

    public static boolean hasAccessToken(Context context, SocialPlatform platform) {
        return false;
    }

    public static boolean isAuthorized(Context context, SocialPlatform platform) {
        return false;
    }

    public static Map<SocialPlatform, String> getAuthorizedPlatforms(Context context) {
        return new HashMap<>();
    }

    public static void saveAccount(Context context, SocialPlatform platform, String nickname) {
    }

    public static void removeAccessToken(Context context, SocialPlatform platform) {
    }

    public static void removeUsid(Context context, SocialPlatform platform) {
    }
}
