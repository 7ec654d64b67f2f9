// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a service session; what is to be shared is not kept.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class SocializeSession {
    public String appKey;
    private SocializeConfig config;

    public SocializeSession(String descriptor) {
    }

    public String getAppKey() {
        return appKey;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setConfig(SocializeConfig config) {
        this.config = config;
    }

    public Object getSessionData() {
        return null;
    }

    public void setAccountId(String id) {
    }

    public void setMedia(UMediaObject media) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setShareParams(ShareParams params) {
    }

    public void setShareText(String text) {
    }

    public static void setPlatformKey(SocialPlatform platform, String key) {
    }
}
