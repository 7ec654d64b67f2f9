package com.altatro.dict;

/**
 * One online explanation entry. Filled and read only by the native dictionary library
 * (JniApi.processOlnExplain, getHTMLExplain); no Java code touches its fields.
 */
public class OlnEntry {
}
