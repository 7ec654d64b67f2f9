/*
 * Raw resource ids under the names the copy and playback code uses; common_resource and
 * repeat_alert keep their file names, the others are camel-cased.
 */
package com.altatro.ting;

/**
 * Raw files the code copies to storage or plays.
 */
public final class RawIds {
    public static final int mainDb = R.raw.main_db;
    public static final int configDb = R.raw.config_db;
    public static final int resHtml = R.raw.res_html;
    public static final int utf8Bin = R.raw.utf8_bin;
    public static final int frsegmentBin = R.raw.frsegment_bin;
    public static final int common_resource = R.raw.common_resource;
    public static final int repeat_alert = R.raw.repeat_alert;
}
