/*
 * Copies colour resource ids under the names the code uses. Each field holds an id to resolve
 * through Resources, not a colour value, and refreshColor is a separate resource from
 * ColorRes.refresh_scheme.
 */
package com.altatro.ting;

/**
 * Colours the code reads by name.
 */
public final class ColorIds {
    public static final int refreshColor = R.color.refreshColor;
    public static final int STATUS_BAR_COLOR = R.color.STATUS_BAR_COLOR;
    public static final int STATUS_BAR_NIGHT_BG = R.color.STATUS_BAR_NIGHT_BG;
    public static final int STATUS_BAR_TINT_COLOR = R.color.STATUS_BAR_TINT_COLOR;
    public static final int tab_selected = R.color.tab_selected;
    public static final int theme_color = R.color.theme_color;
    public static final int title_normal = R.color.title_normal;
    public static final int title_selected = R.color.title_selected;
}
