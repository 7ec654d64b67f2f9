// Stand-in for the Youdao ads SDK (com.youdao.sdk), which no registry serves: ads load nothing.
package com.youdao.sdk.nativeads;

public interface YouDaoNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
