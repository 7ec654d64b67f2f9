// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a share image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
