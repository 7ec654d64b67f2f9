// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the QZone handler (not available).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
