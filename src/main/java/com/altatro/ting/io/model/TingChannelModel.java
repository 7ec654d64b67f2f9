/*
 * Adds subscription state to the base item. Its projection lists the base columns in
 * PROJECTION_INDEX order and then the two subscription columns.
 */
package com.altatro.ting.io.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

public class TingChannelModel extends TingBaseModel {
    public boolean subscribed;
    // subscribed time if subscribed is true
    public Date subscribe_time;

    /**
     * These continue after download_count at 20, giving 21 and 22, which are the last two entries
     * of PROJECTION.
     */
    public static final int PROJECTION_INDEX_CHANNEL_SUBSCRIBED = PROJECTION_INDEX_TING_DOWNLOAD_COUNT + 1;
    public static final int PROJECTION_INDEX_CHANNEL_SUBSCRIBE_TIME = PROJECTION_INDEX_CHANNEL_SUBSCRIBED + 1;

    public static final String []PROJECTION = {
            "_id",
            "uuid",
            "parent_uuid",
            "title",
            "specialtitle",
            "excerpt",
            "create_time",
            "update_time",
            "has_image",
            "image_url_thumbnail",
            "image_url_origin",
            "language",
            "source_url",
            "child_count",
            "purchase_type",
            "user_purchase_status",
            "meta",
            "item_type",
            "item_action",
            "action_data",
            "download_count",
            "subscribed",
            "subscribe_time",
    };

    public TingChannelModel(){

    }

    /**
     * Writes the base columns first and then subscribed. subscribe_time is put only when it is
     * set, so a null time leaves that column out of values.
     */
    @Override
    public void writeContentValues(ContentValues values) {
        super.writeContentValues(values);
        values.put("subscribed",subscribed);
        if(subscribe_time != null){
            values.put("subscribe_time",subscribe_time.getTime());
        }
    }

    /**
     * Builds a channel from the current cursor row, which must follow PROJECTION's column order.
     */
    public TingChannelModel(Cursor cursor){
        super.readFromCursor(cursor);
        subscribed = (cursor.getInt(PROJECTION_INDEX_CHANNEL_SUBSCRIBED) > 0);
        subscribe_time = new Date(cursor.getLong(PROJECTION_INDEX_CHANNEL_SUBSCRIBE_TIME));
    }
}
