// Stand-in for AndroidVideoCache (com.danikula.videocache), which no registry serves: the cache folder,
// "video-cache" in the app's external cache folder (the internal one when there is none).
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    public static File getIndividualCacheDirectory(Context context) {
        File base = context.getExternalCacheDir();
        return new File(base != null ? base : context.getCacheDir(), "video-cache");
    }
}
