/*
 * Names the columns that the channels and articles tables share. getItemColumnsSql turns each name
 * into a column definition, so renaming a constant here renames that column in every table built
 * from that SQL.
 */
package com.altatro.ting.provider;

public interface ItemColumns {
    /**
     * Both tables put a UNIQUE ... ON CONFLICT REPLACE constraint on this column.
     */
    public static final String UUID = "uuid";
    public static final String PARENT_UUID = "parent_uuid";
    public static final String TITLE = "title";
    public static final String SPECIAL_TITLE = "specialtitle";
    public static final String EXCERPT = "excerpt";
    /**
     * ArticleContract.DEFAULT_SORT_ORDER sorts on this column, newest first.
     */
    public static final String CREATE_TIME = "create_time";
    public static final String UPDATE_TIME = "update_time";
    public static final String HAS_IMAGE = "has_image";
    public static final String IMAGE_URL_THUMBNAIL = "image_url_thumbnail";
    public static final String IMAGE_URL_ORIGIN = "image_url_origin";
    public static final String LANGUAGE = "language";
    public static final String SOURCE_URL = "source_url";
    public static final String CHILD_COUNT = "child_count";
    public static final String DOWNLOAD_COUNT = "download_count";
    public static final String PURCHASE_TYPE = "purchase_type";
    public static final String USER_PURCHASE_STATUS = "user_purchase_status";
    public static final String META = "meta";
    public static final String ITEM_TYPE = "item_type";
    public static final String ITEM_ACTION = "item_action";
    public static final String ACTION_DATA = "action_data";
}
