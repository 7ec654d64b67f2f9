// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the client set-up; no key is kept.
package com.umeng.socialize.net.base;

public class ClientConfig {
    public static void setAppkey(String appkey) {
    }
}
