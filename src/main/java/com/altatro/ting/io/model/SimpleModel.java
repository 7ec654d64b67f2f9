/*
 * Both values are set once in the constructor and only read after that; there are no setters.
 */
package com.altatro.ting.io.model;

/**
 * A grid or list item: a title and an image resource id.
 */
public class SimpleModel {
    private String text;
    private int imageResId;

    public SimpleModel(String text, int imageResId) {
        this.text = text;
        this.imageResId = imageResId;
    }

    public String getText() {
        return text;
    }

    public int getImageResId() {
        return imageResId;
    }
}
