/*
 * CONTENT_URI is the provider's base URI with "alarms" appended; getAlarmId returns path segment 1
 * as a string and throws IndexOutOfBoundsException when the URI has fewer segments.
 */
package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI of the alarms table; alarms/{_id} is one alarm.
 */
public final class AlarmContract implements BaseColumns {
    public static final Uri CONTENT_URI = ContentConfig.getBaseUri().buildUpon().appendPath("alarms").build();

    public static String getAlarmId(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
