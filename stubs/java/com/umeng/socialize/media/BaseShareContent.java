// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: share content; nothing is shared, so it is not kept.
package com.umeng.socialize.media;

public abstract class BaseShareContent extends UMediaObject {
    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}
