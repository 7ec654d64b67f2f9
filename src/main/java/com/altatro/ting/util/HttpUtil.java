/*
 * Two blocking helpers: one opens a GET stream to a url, the other reads a stream fully into a
 * string.
 */
package com.altatro.ting.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {
    /** Returns null when the server does not answer 200. */
    public static InputStream openStream(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request, so this call waits on the network.
        return c.getResponseCode() == 200 ? c.getInputStream() : null;
    }

    /** Reads the stream to its end and closes it. */
    public static String readString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        // Bytes are decoded only after all of them are read, so a multi-byte character split
        // across two buffer reads stays intact.
        return out.toString(charset);
    }
}
