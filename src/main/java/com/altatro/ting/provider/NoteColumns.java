package com.altatro.ting.provider;

/**
 * Column names of ting_notes. need_update is used as a bare WHERE condition, so any non-zero value
 * marks a note as pending.
 */
public interface NoteColumns {

    /**
     * Article ID
     */
    String articleId = "article_id";

    /**
     * Note data
     */
    String note = "note";

    /**
     * Note creation time
     */
    String createTime = "create_time";

    /**
     * Note client timestamp
     */
    String clientTimestamp = "client_timestamp";

    /**
     * Note server timestamp
     */
    String serverTimestamp = "server_timestamp";

    String tombstone = "tombstone";

    /**
     * Set when the note still needs to be updated
     */
    String needUpdate = "need_update";

    String userId = "user_id";

}
