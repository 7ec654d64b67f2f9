/*
 * Stateless static helpers: URL encoding in UTF-8, escaping for JavaScript single-quoted literals
 * and for HTML attribute values, cutting the text between two markers, and starting a
 * CountFetchTask on the shared thread pool.
 */
package com.altatro.dict.util;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers for URLs, HTML and JavaScript, and the runner of the sync task.
 */
public final class HtmlTextExtractor {

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * For a string put between single quotes in JavaScript.
     */
    public static String escapeJs(String s) {
        // Backslashes are doubled first; done later, the backslashes added for quotes and line
        // breaks would be doubled too. E.g. a'b becomes a\'b.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Escapes quotes only, so markup the caller has already put in (&lt;br&gt;, &amp;nbsp;) stays.
     */
    public static String escapeHtml(String s) {
        return s.replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * The text between the first start and the next end after it; "" when either is missing.
     */
    public static String extractBetween(String text, String start, String end) {
        // A null text or missing start gives the empty result; the end is searched only after the
        // start, so ("<b>x</b>", "<b>", "</b>") gives "x".
        int i = text == null ? -1 : text.indexOf(start);
        if (i < 0)
            return "";
        i += start.length();
        int j = text.indexOf(end, i);
        return j < 0 ? "" : text.substring(i, j);
    }

    public static void execute(CountFetchTask task) {
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
        // behind them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
