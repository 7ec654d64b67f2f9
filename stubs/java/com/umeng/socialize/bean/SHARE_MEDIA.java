// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, RENREN, DOUBAN, EMAIL;

    public int getCode() {
        return ordinal();
    }
}
