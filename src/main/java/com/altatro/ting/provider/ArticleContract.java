/*
 * Builds and parses the content URIs for articles under the shared base URI, and holds the article
 * MIME types and default sort order. Builder methods append fixed or caller-given path segments to
 * CONTENT_URI. The two getters read a segment back by position, so each must only receive URIs
 * shaped by its matching builder.
 */
package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ArticleContract implements BaseColumns, ArticleColumns {
    public static final Uri CONTENT_URI = ContentConfig.getBaseUri()
            .buildUpon().appendPath("articles").build();

    public static final String CONTENT_TYPE_ITEM
            = "vnd.android.cursor.item/vnd.altatro.ting.article";
    public static final String CONTENT_TYPE_DIR
            = "vnd.android.cursor.dir/vnd.altatro.ting.article";

    /**
     * Newest first, ordered by the create_time column.
     */
    public static final String DEFAULT_SORT_ORDER = "create_time DESC";

    public static Uri buildArticleUri(String id) {
        return CONTENT_URI.buildUpon().appendPath(id).build();
    }


    public static String getArticleId(Uri uri){
        // For articles/{id} the path segments are [articles, id], so index 1 is the id.
        return uri.getPathSegments().get(1);
    }

    public static String getChannelId(Uri uri){
        // Pairs with buildChannelUri: articles/channel/{channelid} splits into [articles, channel,
        // channelid], so index 2 is the channel id.
        return uri.getPathSegments().get(2);
    }

    public static Uri buildChannelUri(String channelid) {
        return CONTENT_URI.buildUpon()
                .appendPath("channel").appendPath(channelid).build();
    }

    public static Uri getPendingCacheUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("pending_cache").build();
    }

    public static Uri getMyRecordingUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("my_recording").build();
    }

    public static Uri getSelectUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("select").build();
    }

}
