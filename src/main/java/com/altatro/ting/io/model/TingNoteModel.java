/*
 * Holds a user note on an article and converts it between a database row, ContentValues and JSON.
 * A note parsed from JSON has need_update cleared, while setNewNote records a local edit and sets
 * need_update. writeContentValues persists either kind. getHtmlString and getStringFromHtml
 * convert note text to and from an HTML form.
 */
package com.altatro.ting.io.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.altatro.dict.util.HtmlTextExtractor;
import com.altatro.ting.util.AppUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TingNoteModel {

    public String article_id;
    public String note;
    public long create_time;
    public long client_timestamp;
    public long server_timestamp;
    public boolean tombstone;
    public boolean need_update;

    /**
     * Cursor positions that match PROJECTION, starting at 1 after _id. LOCAL_TIMESTAMP points at
     * the client_timestamp column.
     */
    public static final int PROJECTION_INDEX_NOTE_ARTICLE_ID = 1;
    public static final int PROJECTION_INDEX_NOTE_NOTE = PROJECTION_INDEX_NOTE_ARTICLE_ID + 1;
    public static final int PROJECTION_INDEX_NOTE_CREATE_TIME = PROJECTION_INDEX_NOTE_NOTE + 1;
    public static final int PROJECTION_INDEX_NOTE_LOCAL_TIMESTAMP = PROJECTION_INDEX_NOTE_CREATE_TIME + 1;
    public static final int PROJECTION_INDEX_NOTE_SERVER_TIMESTAMP = PROJECTION_INDEX_NOTE_LOCAL_TIMESTAMP + 1;
    public static final int PROJECTION_INDEX_NOTE_TOMBSTONE = PROJECTION_INDEX_NOTE_SERVER_TIMESTAMP + 1;
    public static final int PROJECTION_INDEX_NOTE_NEED_UPDATE = PROJECTION_INDEX_NOTE_TOMBSTONE + 1;
    public static final int PROJECTION_INDEX_NOTE_USER_ID = PROJECTION_INDEX_NOTE_NEED_UPDATE + 1;

    public static final String []PROJECTION = {
            "_id",
            "article_id",
            "note",
            "create_time",
            "client_timestamp",
            "server_timestamp",
            "tombstone",
            "need_update",
    };

    public TingNoteModel(){

    }

    /**
     * Reads the current row, which must follow PROJECTION's order. The boolean columns are true
     * when greater than zero.
     */
    public TingNoteModel(Cursor cursor){
        article_id = cursor.getString(PROJECTION_INDEX_NOTE_ARTICLE_ID);
        note = cursor.getString(PROJECTION_INDEX_NOTE_NOTE);
        create_time = cursor.getLong(PROJECTION_INDEX_NOTE_CREATE_TIME);
        client_timestamp = cursor.getLong(PROJECTION_INDEX_NOTE_LOCAL_TIMESTAMP);
        server_timestamp = cursor.getLong(PROJECTION_INDEX_NOTE_SERVER_TIMESTAMP);
        tombstone = (cursor.getInt(PROJECTION_INDEX_NOTE_TOMBSTONE) > 0);
        need_update = (cursor.getInt(PROJECTION_INDEX_NOTE_NEED_UPDATE) > 0);
    }

    /**
     * article_id, tombstone and the three times are read from the top level, and the note text
     * from the nested message object. A JSONException is only printed, so fields read before the
     * failing key stay set and the rest keep their defaults. A missing message, for example,
     * leaves note null and both timestamps 0.
     */
    public TingNoteModel(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.article_id = jsonObject.getString("article_id");
            this.tombstone = jsonObject.getBoolean("tombstone");
            this.create_time = AppUiUtils.parseUtcTime(jsonObject.getString("create_time"));

            JSONObject message = jsonObject.getJSONObject("message");
            this.note = message.getString("note");
            this.client_timestamp = AppUiUtils.parseUtcTime(jsonObject.getString("client_timestamp"));
            this.server_timestamp = AppUiUtils.parseUtcTime(jsonObject.getString("server_timestamp"));
            this.need_update = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a local edit: client_timestamp becomes now and need_update is set. create_time is
     * filled only while it is still 0, so a first edit at 1000 ms sets create_time to 1000, and a
     * later edit at 2000 ms moves only client_timestamp.
     */
    public void setNewNote(String article_id, String note) {
        this.article_id = article_id;
        this.note = note;
        this.client_timestamp = System.currentTimeMillis();
        this.need_update = true;
        if (this.create_time == 0) {
            this.create_time = this.client_timestamp;
        }
    }


    public void writeContentValues(ContentValues values) {
        values.put("article_id", article_id);
        values.put("note", note);
        values.put("create_time", create_time);
        values.put("client_timestamp", client_timestamp);
        values.put("server_timestamp", server_timestamp);
        values.put("tombstone", tombstone);
        values.put("need_update", need_update);
    }

    /**
     * noteStr must not be null. Only CRLF pairs become <br>, so a lone newline passes through
     * unchanged. Both replacements run before escapeHtml sees the text.
     */
    public static String getHtmlString(String noteStr) {
        String ret = noteStr.replace("\r\n", "<br>")
                .replace(" ", "&nbsp;");
        ret = HtmlTextExtractor.escapeHtml(ret);
        return ret;
    }

    /**
     * Undoes the <br> and &nbsp; replacements and drops a backslash before a quote: "it\'s<br>ok"
     * becomes "it's", then CRLF, then "ok".
     */
    public static String getStringFromHtml(String string) {
        String noteStr = string.replace("<br>", "\r\n")
                .replace("&nbsp;", " ")
                .replace("\\'", "\'")
                .replace("\\\"", "\"");
        return noteStr;
    }


    /**
     * Sends only article_id, the UTC-formatted client_timestamp and the note nested under message;
     * create_time, server_timestamp and tombstone are left out. Any exception leaves the result as
     * an empty string.
     */
    public String toJson() {
        String result = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("article_id", article_id);
            jsonObject.put("client_timestamp", AppUiUtils.formatUtcTime(client_timestamp));
            JSONObject message = new JSONObject();
            message.put("note", note);
            jsonObject.put("message", message);
            result = jsonObject.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
