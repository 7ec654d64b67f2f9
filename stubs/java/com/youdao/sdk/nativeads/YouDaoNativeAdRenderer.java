// Stand-in for the Youdao ads SDK (com.youdao.sdk), which no registry serves: ads load nothing.
package com.youdao.sdk.nativeads;

public class YouDaoNativeAdRenderer {
    public YouDaoNativeAdRenderer(ViewBinder viewBinder) {
    }
}
