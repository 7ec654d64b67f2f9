/*
 * Turns a class name or plain string into a log tag: the fixed prefix followed by the name, cut so
 * the tag stays within the 23-character limit. A single static start time set by startTimer is
 * read by logElapsedTime, so all callers share one timer. The debug methods only query whether the
 * tag is loggable at debug level, and the other log methods have empty bodies.
 */
package com.altatro.ting.util;

import android.util.Log;

/**
 * Helper class for log tags; the log methods write nothing.
 */
public final class LogUtils {

    // Default Log TAG
    private static final String TAG_PREFIX = "iosched_";

    private static final int MAX_TAG_LENGTH = 23;

    private static final int PREFIX_LENGTH = TAG_PREFIX.length();

    /**
     * Builds a log tag from the class's simple name, prefixed and cut
     * to the maximum tag length.
     */
    public static String getClassTag(Class className) {

        final String classString = className.getSimpleName();
        StringBuilder tag = new StringBuilder(PREFIX_LENGTH + classString.length());
        tag.append(TAG_PREFIX);
        if(classString.length() > MAX_TAG_LENGTH - PREFIX_LENGTH){
            // Names longer than 15 characters keep only their first 14, e.g. a 20-character name
            // gives an 8 + 14 = 22-character tag.
            tag.append(classString.substring(0, MAX_TAG_LENGTH - PREFIX_LENGTH - 1));
        } else {
            tag.append(classString);
        }

        return tag.toString();
    }

    // LogUtils also provide timer
    private static long startTime;

    public static void startTimer() {
        startTime = System.nanoTime();
    }

    /**
     * Measures from the last startTimer call; if none was made, startTime is still 0.
     */
    public static void logElapsedTime() {
        final long newTime = System.nanoTime();
        String.format("Time Used : %d", newTime - startTime);
    }

    public static String getTagName(String str) {
        String logTag;

        if (str.length() > MAX_TAG_LENGTH - PREFIX_LENGTH) {
            // Same cut as getClassTag applied to a raw string; a 15-character string is kept
            // whole.
            logTag = TAG_PREFIX + str.substring(0, MAX_TAG_LENGTH - PREFIX_LENGTH - 1);
        } else {
            logTag = TAG_PREFIX + str;
        }
        return logTag;
    }

    public static void logDebug(String tag, String message) {
        Log.isLoggable(tag, Log.DEBUG);
    }

    public static void logDebugThrowable(String tag, String message, Throwable cause) {
        Log.isLoggable(tag, Log.DEBUG);
    }
    
    public static void logMethodEntry() {}
    public static void logMethodExit() {}
    public static void logInfo(String tag, String message) {}
    public static void logInfoThrowable(String tag, String message, Throwable cause) {}
    public static void logReset() {}
    public static void logWarningThrowable(String tag, String message, Throwable cause) {}
    public static void logWarning(String tag, String message) {}
    public static void logErrorThrowable(String tag, String message, Throwable cause) {}
    
    private LogUtils() {
	}
}
