/*
 * Holds a text fragment with its order and a timestamp string.
 */
package com.altatro.ting.io.model;

public class TranslationModel {
    public String text;
    public int order;
    public String timestamp;
}
