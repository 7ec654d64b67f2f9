// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the WeChat handler (not available).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /**
     * SDK shares to Moments; ignored here.
     */
    public void setToCircle(boolean toCircle) {
    }
}
