// Stand-in for the Youdao ads SDK (com.youdao.sdk), which no registry serves: ads load nothing.
package com.youdao.sdk.common;

public class YouDaoAd {
    private static final YouDaoOptions OPTIONS = new YouDaoOptions();

    public static YouDaoOptions getYouDaoOptions() {
        return OPTIONS;
    }
}
