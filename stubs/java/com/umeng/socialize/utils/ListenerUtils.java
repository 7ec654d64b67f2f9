// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a listener that does nothing.
package com.umeng.socialize.utils;

import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.Map;

public class ListenerUtils {
    public static UMDataListener createDataListener() {
        return new UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(Map<String, Object> data) {
            }
        };
    }
}
