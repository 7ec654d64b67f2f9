// Stand-in for the Youdao ads SDK (com.youdao.sdk), which no registry serves: ads load nothing.
package com.youdao.sdk.nativeads;

public class YouDaoNativeAdPositioning {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder addFixedPosition(int position) {
            return this;
        }

        public YouDaoNativeAdPositioning build() {
            return new YouDaoNativeAdPositioning();
        }
    }
}
