// Stand-in for the Youdao ads SDK (com.youdao.sdk), which no registry serves: ads load nothing.
package com.youdao.sdk.common;

public class YouDaoOptions {
    public void setWifiEnabled(boolean enabled) {
    }

    public void setPositionEnabled(boolean enabled) {
    }
}
