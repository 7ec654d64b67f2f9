// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the share and sign-in set-up. Platforms and handlers
// are not kept (none is available), so getSsoHandler finds none; the registered listeners are kept, and a share
// reports to them (see BaseController).
package com.umeng.socialize.bean;

import com.umeng.socialize.bean.CallbackConfig.ICallbackListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private static final SocializeConfig CONFIG = new SocializeConfig();
    private static final List<ICallbackListener> LISTENERS = new ArrayList<>();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public static synchronized List<ICallbackListener> getListeners() {
        return new ArrayList<>(LISTENERS);
    }

    public boolean registerListener(ICallbackListener listener) {
        return registerListener(listener, Integer.MAX_VALUE);
    }

    public boolean registerListener(ICallbackListener listener, int index) {
        synchronized (SocializeConfig.class) {
            LISTENERS.add(Math.max(0, Math.min(index, LISTENERS.size())), listener);
        }
        return true;
    }

    public static synchronized boolean unregisterListener(ICallbackListener listener) {
        return LISTENERS.remove(listener);
    }

    public static synchronized void cleanListeners() {
        LISTENERS.clear();
    }

    public boolean isSyncUserCenter() {
        return false;
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public static UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
