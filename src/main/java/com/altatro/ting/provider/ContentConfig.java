package com.altatro.ting.provider;

import android.content.Context;
import android.net.Uri;

public final class ContentConfig {

    private static final String PATH_CHANNELS = "channels";
    private static final String PATH_ARTICLES = "articles";
    private static final String PATH_NOTES = "notes";

    private static final String PATH_RECORDINGS = "recordings";
    private static final String PATH_MEDIASENTENCE = "mediasentence";

    private static final String PATH_CATEGORIES = "categories";

    private static final String PATH_CLOCKS = "clocks";
    private static final String PATH_LOGINFO = "loginfo";
    private static String authority = null;
    private static Uri baseUri = null;
    public static Uri getBaseUri() {
        if(baseUri == null) throw new NullPointerException();
        return baseUri;
    }
    public static String getAuthority() {
        if(authority == null) throw new NullPointerException();
        return authority;
    }

    /**
     * Must be called before getAuthority, getBaseUri or loading any Contract class, since those
     * throw NullPointerException while the fields are null.
     */
    public static void initialize(Context context) {
        authority = context.getApplicationContext().getPackageName();
        baseUri = Uri.parse("content://" + authority);
    }
}
