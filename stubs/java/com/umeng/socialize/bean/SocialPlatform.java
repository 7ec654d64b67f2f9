// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the platforms of the service facade.
package com.umeng.socialize.bean;

public enum SocialPlatform {
    GENERIC, FACEBOOK, QQ, WEIXIN, WEIXIN_CIRCLE;

    public int getReqCode() {
        return ordinal();
    }

    public static SocialPlatform fromString(String name) {
        for (SocialPlatform p : values()) {
            if (p.toString().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }
}
