/*
 * Lists twelve consecutive int constants in name order, so layoutResN equals 2130968575 plus N;
 * for example, layoutRes12 is 2130968575 + 12 = 2130968587. They are compile-time constants,
 * inlined into callers.
 */
package com.altatro.ting.resources;

public final class LayoutIds {
    public static final int layoutRes1 = 2130968576;
    public static final int layoutRes2 = 2130968577;
    public static final int layoutRes3 = 2130968578;
    public static final int layoutRes4 = 2130968579;
    public static final int layoutRes5 = 2130968580;
    public static final int layoutRes6 = 2130968581;
    public static final int layoutRes7 = 2130968582;
    public static final int layoutRes8 = 2130968583;
    public static final int layoutRes9 = 2130968584;
    public static final int layoutRes10 = 2130968585;
    public static final int layoutRes11 = 2130968586;
    public static final int layoutRes12 = 2130968587;
}
