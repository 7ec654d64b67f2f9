// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a platform handler; handlers are not kept, as no
// platform is available.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler extends SsoHandler {
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
