/*
 * Thin wrapper over the default SharedPreferences for boolean flags and saved strings, plus two
 * static checks that depend on the device brand.
 */
package com.altatro.ting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags kept in the default shared preferences: one-time hints and the last ad url opened.
 */
public class ActivityPreferences {
    private final SharedPreferences prefs;

    public ActivityPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key) {
        // Keys that were never set read as false, so a hint counts as unseen until markShown
        // stores true.
        return prefs.getBoolean(key, false);
    }

    public void markShown(String key) {
        // commit writes synchronously and waits until the preferences file is stored.
        prefs.edit().putBoolean(key, true).commit();
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** True while value is not the one last saved under key, i.e. that ad url is still unread. */
    public boolean isUnread(String key, String value) {
        // For example, after save(key, "a"), isUnread(key, "a") is false and isUnread(key, "b") is
        // true. A null value is never unread.
        return value != null && !value.equals(prefs.getString(key, null));
    }

    /** The alarm reminder applies to the brands AppUiUtils.getDeviceBrand() knows. */
    public static boolean isReminderEnabled() {
        return isShowDeviceInfo();
    }

    public static boolean isShowDeviceInfo() {
        return !"未知厂商".equals(AppUiUtils.getDeviceBrand());
    }
}
