/*
 * String resource ids; the fields are ints, so resolve them with Context.getString to get text.
 */
package com.altatro.ting;

/**
 * Strings of the alarm list context menu and its dialog.
 */
public final class StringRes {
    public static final int deleteAlarmMessage = R.string.deleteAlarmMessage;
    public static final int deleteAlarmTitle = R.string.deleteAlarmTitle;
    public static final int disableAlarm = R.string.disableAlarm;
}
