/*
 * Builds the note URIs the provider matches. noteUri gives notes/<articleId>, where update and
 * delete treat the id all as every note. pendingNotesUri selects notes whose need_update is set.
 */
package com.altatro.ting.provider;

import android.net.Uri;

public final class NoteContract implements NoteColumns {

    public static final Uri CONTENT_URI = ContentConfig.getBaseUri().buildUpon().appendPath("notes").build();

    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.note";

    public static  Uri noteUri(String articleId) {
        return ContentConfig.getBaseUri().buildUpon().appendPath("notes").appendPath(
                String.valueOf(articleId)).build();
    }

    public static  Uri pendingNotesUri() {
        return ContentConfig.getBaseUri().buildUpon().appendPath("pending_notes").build();
    }
}
