/*
 * Lists ten int constants that together take every value from 2131165184 to 2131165193 exactly
 * once, though not in name order: dimenRes1 is the lowest and dimenRes8 the highest.
 */
package com.altatro.ting.resources;

public final class DimenIds {
    public static final int dimenRes1 = 2131165184;
    public static final int dimenRes2 = 2131165186;
    public static final int dimenRes3 = 2131165188;
    public static final int dimenRes4 = 2131165189;
    public static final int dimenRes5 = 2131165187;
    public static final int dimenRes6 = 2131165185;
    public static final int dimenRes7 = 2131165192;
    public static final int dimenRes8 = 2131165193;
    public static final int dimenRes9 = 2131165191;
    public static final int dimenRes10 = 2131165190;
}
