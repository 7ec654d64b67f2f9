/*
 * Plain holder for a looked-up word, its HTML, a status code, and lists of sections and entries.
 */
package com.altatro.dict.model;

import com.altatro.dict.OlnEntry;

import java.util.Vector;

/**
 * 取回的HTML
 */
public class HtmlExplain {
    public String html;
    public Vector<String> expSection = new Vector<String>();
    public Vector<OlnEntry> olnData = new Vector<OlnEntry>();
    public int statusCode;
    public String word;
}
