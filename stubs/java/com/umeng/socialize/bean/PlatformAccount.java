// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a platform account (none is ever made: sign-in is not available).
package com.umeng.socialize.bean;

public class PlatformAccount {
    public String getNickname() {
        return null;
    }

    public String getPlatform() {
        return null;
    }
}
