/*
 * One resource id; resolve it through Resources to get the colours.
 */
package com.altatro.ting;

/**
 * Colour scheme of the channel list refresh indicator.
 */
public final class ColorRes {
    public static final int refresh_scheme = R.color.refresh_scheme;
}
