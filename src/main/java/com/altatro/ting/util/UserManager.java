/*
 * Static helpers for the signed-in user's state, split across two stores. Default
 * SharedPreferences under JniApi.appcontext hold the VIP flag, the last check-in date and cached
 * user info. JniApi app settings hold the tool_auth credentials and profile. isLoggedIn,
 * getDisplayName and buildUserInfoText read these stores, checkIn and setVip write them, and
 * logout empties both along with cached data. JniApi.appcontext must be set before any method here
 * runs.
 */
package com.altatro.ting.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class UserManager {
    public static boolean isVip() {
        // The flag is stored as the string 1 or 0; a missing value counts as not VIP.
        return "1".equals(PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext).getString("key_user_isvip", "0"));
    }

    public static void setVip(boolean isVip) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext).edit();
        editor.putString("key_user_isvip", isVip ? "1" : "0");
        editor.commit();
    }

    public static boolean isLoggedIn() {
        // Only the stored user name decides login state; the token is not checked.
        return !TextUtils.isEmpty(JniApi.getAppSetting("tool_auth_UserName"));
    }

    public static boolean isCheckedInToday() {
        String lastCheckinDateString = PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext).getString("key_user_checkin", "");
        if (!TextUtils.isEmpty(lastCheckinDateString)) {
            // The date is written and read with the same default-locale date format, so a locale
            // change in between makes parsing fail and the method returns false.
            DateFormat df = SimpleDateFormat.getDateInstance();
            try {
                return DateUtils.isSameDay(df.parse(lastCheckinDateString), new Date());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void checkIn(final Runnable task) {
        TingApi.checkIn(new Runnable() {
            @Override
            public final void run() {
                Date now = new Date();
                // Today's date is saved before the caller's task runs, so isCheckedInToday already
                // returns true inside that task.
                PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext).edit().putString("key_user_checkin", SimpleDateFormat.getDateInstance().format(now)).commit();
                task.run();
            }
        });
    }

    public static String getUserId() {
        return JniApi.getAppSetting("tool_auth_UserId");
    }

    public static String getAccessToken() {
        return JniApi.getAppSetting("tool_auth_AccessToken");
    }

    public static String getNickname() {
        String nickname = JniApi.getAppSetting("tool_auth_profile_nickname");
        // An empty nickname falls back to the user name.
        if (nickname.length() == 0) {
            return JniApi.getAppSetting("tool_auth_UserName");
        }
        return nickname;
    }

    public static void setNickname(String s) {
        JniApi.setAppSetting("tool_auth_profile_nickname", s);
    }

    public static String getOpenIdType() {
        return JniApi.getAppSetting("tool_auth_OpenIdType");
    }

    public static String getDisplayName() {
        String type = JniApi.getAppSetting("tool_auth_OpenIdType");
        // For qq, weibo and weixin, a second line names the login type; any other type shows only
        // the nickname.
        if ("qq".equals(type)) {
            return getNickname() + "\n(" + JniApi.appcontext.getString(R.string.login_type_qq) + ")";
        } else if ("weibo".equals(type)) {
            return getNickname() + "\n(" + JniApi.appcontext.getString(R.string.login_type_weibo) + ")";
        } else if ("weixin".equals(type)) {
            return getNickname() + "\n(" + JniApi.appcontext.getString(R.string.login_type_weixin) + ")";
        } else {
            return getNickname();
        }
    }

    public static void logout() {
        // Credentials are blanked rather than removed, which isLoggedIn treats as logged out
        // through TextUtils.isEmpty.
        JniApi.setAppSetting("tool_auth_UserName", "");
        JniApi.setAppSetting("tool_auth_Password", "");
        JniApi.setAppSetting("tool_auth_UserId", "");
        JniApi.setAppSetting("tool_auth_AccessToken", "");
        JniApi.setAppSetting("tool_auth_OpenIdType", "");
        TingApi.clearCache();
        TingDataStore.clearLogs(JniApi.appcontext.getContentResolver());
        TingDataStore.clearUserData(JniApi.appcontext.getContentResolver());
        // Cached user info under key_user_info stays in place, but buildUserInfoText ignores it
        // once the VIP flag is off.
        setVip(false);
    }

    public static void showUserInfo(Activity activity) {
        // Any exception while building or showing the dialog is swallowed, and no dialog appears.
        try {
            AlertDialog ad = new AlertDialog.Builder(activity).create();
            ad.setTitle(activity.getString(R.string.user_info_title));
            ad.setMessage(buildUserInfoText(activity));
            ad.setButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                }
            });
            ad.show();
        } catch (Exception e) {
        }
    }

    public static String buildUserInfoText(Context context) {
        try {
            if (isVip()) {
                // A missing key_user_info yields null, which JSONObject rejects; the exception
                // lands in the catch and the not-VIP text is returned.
                JSONObject obj = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("key_user_info", null));
                String userName = obj.getString("username");
                String email = obj.getString("email");
                // Keeps the text before the first T of the end time, for example YYYY-MM-DD from
                // YYYY-MM-DDThh:mm:ss.
                String endTime = obj.getString("tingvipendtime").substring(0, obj.getString("tingvipendtime").indexOf("T"));
                // An end year above 2100 is shown as the lifetime string instead of a date.
                if (Integer.valueOf(endTime.substring(0, 4)).intValue() > 2100) {
                    endTime = context.getString(R.string.vip_lifetime);
                }
                return String.format(context.getString(R.string.user_info_format), new Object[]{userName, email, endTime});
            }
        } catch (Exception e) {
        }
        // Reached for non-VIP users and for any failure while reading the stored info.
        return context.getString(R.string.user_info_not_vip);
    }
}
