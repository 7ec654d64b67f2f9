/*
 * Calendar-based date helpers that work in the device's default time zone.
 */
package com.altatro.ting.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
    public static boolean isSameDay(Date a, Date b) {
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
        c1.setTime(a);
        c2.setTime(b);
        // Dates are compared in the default zone, so the answer depends on the device's zone. Year
        // and day-of-year together identify one calendar day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** The device's time-zone id, e.g. "Europe/Berlin", sent as the timezone request parameter. */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }
}
