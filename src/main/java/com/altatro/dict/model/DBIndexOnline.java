/*
 * Plain public fields, so Gson can fill them from same-named JSON keys; no logic.
 */
package com.altatro.dict.model;

/**
 * One word-index hit of the online index (JSON, read with Gson); WordIndexRequest copies it into
 * a DBIndex.
 */
public class DBIndexOnline {
    public String value;
    public String recordid;
    public String label;
    public int cgformidx;
    public String recordtype;
    public String tag;
}
