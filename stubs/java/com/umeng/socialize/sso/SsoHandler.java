// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a platform handler. No platform is available:
// authorize and doShare tell the listener so, and no platform app is seen.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SocializeSession;
import com.umeng.socialize.controller.impl.BaseController;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

public abstract class SsoHandler {
    protected Context context;

    protected ShareContent getShareContent() {
        return null;
    }

    /**
     * Fails at once through onError, unlike the Umeng SDK, whose handlers start the platform's own
     * sign-in.
     */
    public void authorize(Activity activity, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(new SocializeException("sign-in is not available"), null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void doShare(ShareContent shareContent, SocializeSession session, SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(BaseController.NOT_AVAILABLE, null);
        }
    }

    public boolean isAppSupported() {
        return false;
    }

    public boolean isSsoOnly() {
        return false;
    }

    protected void onSsoFinish(boolean isSuccess) {
    }

    public int getPlatformCode() {
        return BaseController.NOT_AVAILABLE;
    }

    public void getPlatformInfo(UMDataListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(null);
        }
    }
}
