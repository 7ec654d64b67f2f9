/*
 * Theme resource ids for setTheme or a themed context. themeNight is a separate style from
 * THEME_NIGHT and appThemeNight despite the name, so choosing between them applies a different
 * theme.
 */
package com.altatro.ting;

/**
 * Themes; THEME_NIGHT is the same resource as appThemeNight.
 */
public final class StyleIds {
    public static final int appTheme = R.style.appTheme;
    public static final int appThemeNight = R.style.appThemeNight;
    public static final int THEME_NIGHT = R.style.appThemeNight;
    public static final int themeDefault = R.style.themeDefault;
    public static final int themeFresh = R.style.themeFresh;
    public static final int themeGentle = R.style.themeGentle;
    public static final int themeGreen = R.style.themeGreen;
    public static final int themeNight = R.style.themeNight;
    public static final int themeParchment = R.style.themeParchment;
    public static final int themePink = R.style.themePink;
    public static final int themeSepia = R.style.themeSepia;
}
