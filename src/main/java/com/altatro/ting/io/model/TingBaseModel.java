/*
 * Holds the shared fields of a listed item and moves them between a database row and the model.
 * writeContentValues puts each field into ContentValues under its column name, and readFromCursor
 * reads them back by fixed column position. Subclasses that add columns must keep their projection
 * order in step with the PROJECTION_INDEX constants. downloadCount and needPurchase derive the
 * display label and the purchase check from the stored fields, and needPurchase also consults
 * UserManager.
 */
package com.altatro.ting.io.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.UserManager;

import java.util.Date;

public abstract class TingBaseModel {
    /**
     * Values for item_type; downloadCount checks item_type only against ITEM_TYPE_AD.
     */
    public static final int ITEM_TYPE_DEFAULT = 0;
    public static final int ITEM_TYPE_CHANNEL = 1;
    public static final int ITEM_TYPE_RADIO   = 2;
    public static final int ITEM_TYPE_AD      = 3;
    public static final int ITEM_TYPE_VIDEO   = 4;
    public static final int ITEM_TYPE_CATEGORY = 5;
    public static final int ITEM_TYPE_TAG      = 6;

    public static final int ITEM_ACTION_OPEN_ARTICLE  = 0;
    public static final int ITEM_ACTION_OPEN_CHANNEL  = 1;
    public static final int ITEM_ACTION_OPEN_CATEGORY = 2;
    public static final int ITEM_ACTION_OPEN_TAG      = 3;
    public static final int ITEM_ACTION_OPEN_WEB_URL  = 4;
    public static final int ITEM_ACTION_OPEN_INTERNAL_URL = 5;

    /**
     * needPurchase combines purchase_type and user_purchase_status: only a VIP item in
     * STATE_NOT_PURCHASED can need buying.
     */
    public static final int PURCHASE_TYPE_FREE = 0;
    public static final int PURCHASE_TYPE_VIP = 1;

    public static final int STATE_NOT_PURCHASED = 0;
    public static final int STATE_PURCHASED     = 1;

    public static final int OFFLINE_CACHE_UNAVAILABLE = 0;
    public static final int OFFLINE_CACHE_PENDING = 1;
    public static final int OFFLINE_CACHE_COMPLETE = 2;
    public static final int OFFLINE_CACHE_PAUSED = 3;

    /**
     * Column positions read by readFromCursor. They start at 1 because position 0 is the _id
     * column in the subclass projections, and TingChannelModel continues the sequence at 21.
     */
    public static final int PROJECTION_INDEX_TING_UUID = 1;
    public static final int PROJECTION_INDEX_TING_PARENT_UUID = 2;
    public static final int PROJECTION_INDEX_TING_TITLE = 3;
    public static final int PROJECTION_INDEX_TING_SPECIAL_TITLE = 4;
    public static final int PROJECTION_INDEX_TING_EXCERPT = 5;
    public static final int PROJECTION_INDEX_TING_CREATE_TIME = 6;
    public static final int PROJECTION_INDEX_TING_UPDATE_TIME = 7;
    public static final int PROJECTION_INDEX_TING_HAS_IMAGE = 8;
    public static final int PROJECTION_INDEX_TING_URL_THUMBNAIL = 9;
    public static final int PROJECTION_INDEX_TING_URL_ORIGIN = 10;
    public static final int PROJECTION_INDEX_TING_LANGUAGE = 11;
    public static final int PROJECTION_INDEX_TING_SOURCE_URL = 12;
    public static final int PROJECTION_INDEX_TING_CHILD_COUNT = 13;
    public static final int PROJECTION_INDEX_TING_PURCHASE_TYPE = 14;
    public static final int PROJECTION_INDEX_TING_PURCHASE_STATUS = 15;
    public static final int PROJECTION_INDEX_TING_META = 16;
    public static final int PROJECTION_INDEX_TING_ITEM_TYPE = 17;
    public static final int PROJECTION_INDEX_TING_ITEM_ACTION = 18;
    public static final int PROJECTION_INDEX_TING_ACTION_DATA = 19;
    public static final int PROJECTION_INDEX_TING_DOWNLOAD_COUNT = 20;

    // unique id
    public String uuid;
    // parent article id
    public String parent_uuid;
    // article title
    public String title;
    // special title
    public String specialtitle;
    // excerpt
    public String excerpt;
    // creation time
    public Date create_time;
    /**
     * Last update time, stored as epoch milliseconds like create_time.
     */
    public Date update_time;
    // has image for this article
    public boolean has_image;
    // thumbnail image url
    public String image_url_thumbnail;
    // image url with original size
    public String image_url_origin;
    // language
    public String language;
    // original source url
    public String source_url;
    // children article count
    public int child_count;
    // purchase type
    public int purchase_type;
    // current user purchase status
    public int user_purchase_status;
    // meta data
    public String meta;
    // item type, used for special purpose
    public int item_type;
    // action type if user click this item
    public int item_action;
    // action data determined with the above field
    public String action_data;
    // download count
    public int download_count;

    /**
     * Builds the download label. Ads show the ad label instead of a number, counts of 100000 or
     * more are rounded to whole ten-thousand units with the unit string appended, and smaller
     * counts print as they are.
     */
    public String downloadCount() {
        if(item_type == ITEM_TYPE_AD){
            return JniApi.appcontext.getString(ResourceIds.AD_LABEL);
        }

        if(download_count >= 100000){
            // Example: 123456 / 10000.0 = 12.3456, which rounds to 12; 125000 gives 12.5, which
            // Math.round takes up to 13.
            return Math.round(download_count / 10000.0f) + JniApi.appcontext.getString(ResourceIds.TEN_THOUSAND_UNIT);
        } else {
            // Below the threshold the raw value is used, so 99999 shows as 99999.
            return String.valueOf(download_count);
        }
    }

    /**
     * True only for a VIP-priced item the user has not bought, and only when UserManager.isVip is
     * false.
     */
    public boolean needPurchase(){
        boolean needPurchase = (purchase_type == PURCHASE_TYPE_VIP && user_purchase_status == STATE_NOT_PURCHASED);
        if(needPurchase && UserManager.isVip())
            return false;
        return needPurchase;
    }

    /**
     * Puts every field under its column name. create_time and update_time must be non-null because
     * getTime is called on them. Subclasses call this before they add their own columns.
     */
    protected void writeContentValues(ContentValues values){
        values.put("uuid",uuid);
        values.put("parent_uuid",parent_uuid);
        // The title goes through JniApi.getData and is stored as a blob; if that returns null, the
        // title key is left out of values.
        byte[] enTitle = JniApi.getData(title);
        if(enTitle != null) {
            values.put("title", enTitle);
        }
        values.put("specialtitle",specialtitle);
        values.put("excerpt",excerpt);
        values.put("create_time",create_time.getTime());
        values.put("update_time",update_time.getTime());
        // Stored as a boolean; readFromCursor reads it back as an int greater than zero.
        values.put("has_image",has_image);
        values.put("image_url_thumbnail",image_url_thumbnail);
        values.put("image_url_origin",image_url_origin);
        values.put("language",language);
        values.put("source_url",source_url);
        values.put("child_count",child_count);
        values.put("purchase_type",purchase_type);
        values.put("user_purchase_status",user_purchase_status);
        values.put("meta",meta);
        values.put("item_type",item_type);
        values.put("item_action",item_action);
        values.put("action_data",action_data);
        values.put("download_count",download_count);
    }

    /**
     * The cursor must already be on a row, and its columns must follow the PROJECTION_INDEX order.
     */
    protected void readFromCursor(Cursor cursor) {
        uuid = cursor.getString(PROJECTION_INDEX_TING_UUID);
        parent_uuid = cursor.getString(PROJECTION_INDEX_TING_PARENT_UUID);
        // Reads back the blob written by writeContentValues and turns it into a string through
        // JniApi.sendData.
        title = JniApi.sendData(cursor.getBlob(PROJECTION_INDEX_TING_TITLE));
        specialtitle = cursor.getString(PROJECTION_INDEX_TING_SPECIAL_TITLE);
        excerpt = cursor.getString(PROJECTION_INDEX_TING_EXCERPT);
        create_time= new Date(cursor.getLong(PROJECTION_INDEX_TING_CREATE_TIME));
        update_time = new Date(cursor.getLong(PROJECTION_INDEX_TING_UPDATE_TIME));
        has_image = (cursor.getInt(PROJECTION_INDEX_TING_HAS_IMAGE) > 0);
        image_url_thumbnail = cursor.getString(PROJECTION_INDEX_TING_URL_THUMBNAIL);
        image_url_origin = cursor.getString(PROJECTION_INDEX_TING_URL_ORIGIN);
        language = cursor.getString(PROJECTION_INDEX_TING_LANGUAGE);
        source_url = cursor.getString(PROJECTION_INDEX_TING_SOURCE_URL);
        child_count = cursor.getInt(PROJECTION_INDEX_TING_CHILD_COUNT);
        purchase_type = cursor.getInt(PROJECTION_INDEX_TING_PURCHASE_TYPE);
        user_purchase_status = cursor.getInt(PROJECTION_INDEX_TING_PURCHASE_STATUS);
        meta = cursor.getString(PROJECTION_INDEX_TING_META);
        item_type = cursor.getInt(PROJECTION_INDEX_TING_ITEM_TYPE);
        item_action = cursor.getInt(PROJECTION_INDEX_TING_ITEM_ACTION);
        action_data = cursor.getString(PROJECTION_INDEX_TING_ACTION_DATA);
        download_count = cursor.getInt(PROJECTION_INDEX_TING_DOWNLOAD_COUNT);
    }
}
