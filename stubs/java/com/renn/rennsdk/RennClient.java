// Stand-in for the Renren SDK (com.renn.rennsdk), which no registry serves: sign-in is not available,
// so login() answers the listener with onLoginCanceled().
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

public class RennClient {
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    private LoginListener listener;

    public static RennClient getInstance(Context context) {
        return new RennClient();
    }

    public void init(String appId, String apiKey, String secretKey) {
    }

    public void setScope(String scope) {
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        if (listener != null) {
            listener.onLoginCanceled();
        }
    }

    public AccessToken getAccessToken() {
        return null;
    }

    public Long getUid() {
        return null;
    }
}
