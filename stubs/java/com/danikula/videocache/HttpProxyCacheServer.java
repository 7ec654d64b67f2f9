// Stand-in for AndroidVideoCache (com.danikula.videocache), which no registry serves: a small working
// replacement without the local HTTP proxy. getProxyUrl answers the path of the cached copy once the media
// is fully cached; until then it answers the URL itself (the player streams it) and fetches the media once
// in the background into the cache folder (StorageUtils), named by the MD5 of the URL.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final Set<String> fetching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = StorageUtils.getIndividualCacheDirectory(context);
    }

    public String getProxyUrl(String url) {
        final File file = new File(cacheDir, md5(url));
        if (file.isFile()) {
            return file.getPath();
        }
        synchronized (fetching) {
            if (!fetching.add(url)) {
                return url;
            }
        }
        new Thread(() -> {
            File part = new File(cacheDir, file.getName() + ".download");
            try {
                cacheDir.mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
            } catch (Exception e) {
                part.delete();
            } finally {
                synchronized (fetching) {
                    fetching.remove(url);
                }
            }
        }, "video-cache").start();
        return url;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
