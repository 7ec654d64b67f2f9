/*
 * Builds the content URIs and MIME types for categories, joining the _id column with the category
 * columns. CONTENT_URI is computed when the class loads, so ContentConfig.initialize must have run
 * before this class is first used.
 */
package com.altatro.ting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final  class CategoryContract implements BaseColumns, CategoryColumns {

    public static final Uri CONTENT_URI = ContentConfig.getBaseUri().buildUpon().appendPath("categories").build();

    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.altatro.ting.category";

    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.altatro.ting.category";

    public static final String DEFAULT_SORT_ORDER
    = CategoryContract.categoryOrder + " ASC";
    public static  Uri categoryUri(String id) {
        return CONTENT_URI.buildUpon().appendPath(id).build();
    }
    /**
     * Reads path segment 1, so categories/42 has segments [categories, 42] and yields 42.
     */
    public static String getCategoryId(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
