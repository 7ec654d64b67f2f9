/*
 * Builds and parses the content URIs for channels under the shared base URI, with three fixed
 * sub-paths and the channel MIME types.
 */
package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelContract implements BaseColumns, ChannelColumns {
    public static final Uri CONTENT_URI = ContentConfig.getBaseUri()
            .buildUpon().appendPath("channels").build();

    public static final Uri CACHED_URI = CONTENT_URI.buildUpon().appendPath
            ("cached").build();
    public static final Uri RANDOM_URI = CONTENT_URI.buildUpon().appendPath
                    ("random").build();
    public static final Uri SUBSCRIBE_URI = CONTENT_URI.buildUpon().appendPath
            ("subscribe").build();

    public static final String CONTENT_TYPE_ITEM
            = "vnd.android.cursor.item/vnd.altatro.ting.channel";
    public static final String CONTENT_TYPE_DIR
            = "vnd.android.cursor.dir/vnd.altatro.ting.channel";


    public static Uri buildChannelUri(String id) {
        return CONTENT_URI.buildUpon().appendPath(id).build();
    }


    public static String getChannelId(Uri uri){
        // For channels/{id} the segments are [channels, id], so index 1 is the id; passed one of
        // the fixed sub-path URIs, it returns that sub-path's name instead.
        return uri.getPathSegments().get(1);
    }
}
