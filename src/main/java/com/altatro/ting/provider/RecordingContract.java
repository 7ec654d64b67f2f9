/*
 * Builds recording URIs. recordingUri gives recordings/<articleId>/<index> for one sentence, which
 * the provider accepts for insert, update and delete. articleRecordingsUri gives
 * recordings/<articleId> for all recordings of an article.
 */
package com.altatro.ting.provider;

import android.net.Uri;

public final class RecordingContract implements RecordingColumns {

    public static final Uri CONTENT_URI = ContentConfig.getBaseUri().buildUpon().appendPath("recordings").build();

    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.recordings";

    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.dir/vnd.altatro.ting.recording";

    public static Uri recordingUri(String articleId, int sentenceIdx) {
        return CONTENT_URI.buildUpon().appendPath(articleId).appendPath(String.valueOf(sentenceIdx)).build();
    }

    public static Uri articleRecordingsUri(String articleId) {
        return CONTENT_URI.buildUpon().appendPath(articleId).build();
    }

}
