/*
 * Trims and lower-cases; null becomes the empty result, so callers can compare without null
 * checks.
 */
package com.altatro.ting.evaluation.result.util;

/**
 * Makes a syllable's text comparable with the lower-cased sentence.
 */
public final class ResultFormatter {
    public static String format(String content) {
        return content == null ? "" : content.trim().toLowerCase();
    }
}
