/*
 * Content URI, MIME types and newest-first sort order for log rows under the loginfo path. logUri
 * appends a numeric id, and getLogId reads it back from path segment 1, so loginfo/7 gives 7.
 */
package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final  class LogContract implements BaseColumns, LogColumns {
    public static final Uri CONTENT_URI = ContentConfig.getBaseUri().buildUpon().appendPath("loginfo").build();

    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.logs";

    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.altatro.ting.logs";

    public static final String DEFAULT_SORT_ORDER
    = LogContract._ID+" DESC";
    public static  Uri logUri(int id) {
        return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }
    public static String getLogId(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
