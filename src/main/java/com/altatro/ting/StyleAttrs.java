/*
 * The int arrays are attribute sets for obtainStyledAttributes, and each single int is an index
 * into the resulting TypedArray, valid only with its own array: CountIndicatorView_radius goes
 * with CountIndicatorView, and SLIDING_MENU_EDGE_WIDTH with SLIDING_MENU_STYLEABLE.
 */
package com.altatro.ting;

/**
 * Styleables of CountIndicatorView and SlidingMenu and the attribute indexes the code reads.
 */
public final class StyleAttrs {
    public static final int[] CountIndicatorView = R.styleable.CountIndicatorView;
    public static final int CountIndicatorView_radius = R.styleable.CountIndicatorView_radius;
    public static final int CountIndicatorView_count = R.styleable.CountIndicatorView_count;
    public static final int CountIndicatorView_selectedIndex = R.styleable.CountIndicatorView_selectedIndex;
    public static final int CountIndicatorView_spacing = R.styleable.CountIndicatorView_spacing;
    public static final int CountIndicatorView_selectedColor = R.styleable.CountIndicatorView_selectedColor;
    public static final int CountIndicatorView_normalColor = R.styleable.CountIndicatorView_normalColor;
    public static final int[] SLIDING_MENU_STYLEABLE = R.styleable.SlidingMenu;
    public static final int SLIDING_MENU_EDGE_WIDTH = R.styleable.SlidingMenu_edgeWidth;
}
