/*
 * Holds one compile-time false flag, copied into every reader by javac.
 */
package com.altatro.ting.resources;

public final class BuildFlags {
    public static final boolean debugEnabled = false;
}
