/*
 * Holds the SQLite table names that the database helper creates; the interface is package-private,
 * so only classes in this package can refer to it.
 */
package com.altatro.ting.provider;

interface TableNames {
    public static final String TABLE_CHANNELS = "ting_channels";
    public static final String TABLE_ARTICLES = "ting_articles";
    public static final String TABLE_CATEGORIES = "ting_categories";
    public static final String TABLE_RECORDINGS = "ting_recordings";
    public static final String TABLE_LOGINFO = "loginfo";
    public static final String TABLE_MEDIASENTENCE = "mediasentence";
    public static final String TABLE_ALARMS = "alarms";
    public static final String TABLE_NOTES = "ting_notes";
}
