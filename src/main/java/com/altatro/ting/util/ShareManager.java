/*
 * Wraps the Umeng social SDK controller as a process-wide singleton that shares a link, text and
 * image to several platforms. getInstance builds the instance on its first call, removing RENREN
 * and DOUBAN and registering SSO handlers with keys from JniApi for the app name; later calls only
 * swap in the current activity. A share runs in three steps on the same controller: shareToAll
 * stores per-platform content, configurePlatforms sets the board's platform list, and
 * showShareBoard opens the board. shareFromUri drives those steps from a URI query, and
 * onActivityResult forwards SSO results back to the SDK.
 */
package com.altatro.ting.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;
import com.altatro.ting.data.TingApi;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.net.URI;
import java.util.HashMap;

public final class ShareManager {
    /**
     * One controller, obtained by the SDK descriptor string; every content, platform and callback
     * setting in this class goes through it.
     */
    private final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Replaced on every getInstance call, so boards and handlers created afterwards use the most
     * recent activity.
     */
    private Activity activity;
    /**
     * Public and static so shareFromUri can use it; it stays null until getInstance has run once.
     */
    public static ShareManager instance;

    public static ShareManager getInstance(Activity context) {
        if (instance == null) {
            instance = new ShareManager();
            // The first activity seen is the context for the SSO handlers created below; later
            // getInstance calls do not register them again.
            instance.activity = context;
            ShareManager manager2 = instance;
            manager2.controller.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.RENREN});
            manager2.controller.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.DOUBAN});
            new com.umeng.socialize.sso.SinaSsoHandler().addToSocialSDK();
            // Both key and secret come from JniApi, looked up by the app name plus a platform tag:
            // wx here and qq below.
            String weixinAppKey = JniApi.getApiKey(manager2.activity.getString(R.string.app_name), "wx");
            String weixinAppSecret = JniApi.getApiSecret(manager2.activity.getString(R.string.app_name), "wx");
            // Two WEIXIN handlers are registered with the same credentials; the second has
            // setToCircle(true) for WEIXIN_CIRCLE.
            new com.umeng.socialize.weixin.controller.UMWXHandler(manager2.activity, weixinAppKey, weixinAppSecret).addToSocialSDK();
            com.umeng.socialize.weixin.controller.UMWXHandler handler = new com.umeng.socialize.weixin.controller.UMWXHandler(manager2.activity, weixinAppKey, weixinAppSecret);
            handler.setToCircle(true);
            handler.addToSocialSDK();
            String appKey = JniApi.getApiKey(manager2.activity.getString(R.string.app_name), "qq");
            String appSecret = JniApi.getApiSecret(manager2.activity.getString(R.string.app_name), "qq");
            new com.umeng.socialize.sso.UMQQSsoHandler(manager2.activity, appKey, appSecret).addToSocialSDK();
            // QQ and QZONE share one key and secret.
            new com.umeng.socialize.sso.QZoneSsoHandler(manager2.activity, appKey, appSecret).addToSocialSDK();
            manager2.controller.getConfig().setSsoHandler(new com.umeng.socialize.sso.QQWeiboSsoHandler());
        } else {
            // An existing instance keeps its registered handlers and only takes the new activity.
            instance.activity = context;
        }
        return instance;
    }

    /**
     * Relies on instance having been created by getInstance. If instance is null, or the payload
     * is not valid JSON, the exception is swallowed and nothing is shown.
     */
    public static void shareFromUri(String packageUrlString) {
        try {
            String query = new URI(packageUrlString).getQuery();
            // The query must be non-empty and contain shareinfo; any other link is ignored.
            if (!TextUtils.isEmpty(query) && query.contains("shareinfo")) {
                // skip the "shareinfo=" prefix
                String param0 = query.substring(10, query.length()).replaceAll("\\+", "");
                // The payload, with plus signs removed, is parsed as a JSON object by TingApi's
                // shared jsonMapper.
                HashMap sharingInfo = TingApi.sharedInstance().jsonMapper.readValue(param0, HashMap.class);
                // String.valueOf turns a missing key into the text null rather than a null
                // reference.
                String title = String.valueOf(sharingInfo.get("title"));
                String content = String.valueOf(sharingInfo.get("content"));
                String imageUrl = String.valueOf(sharingInfo.get("imageurl"));
                String targetUrl = String.valueOf(sharingInfo.get("url"));
                // Title and content, joined by a space, become the controller's general share
                // text.
                String shareContent = title + " " + content;
                // Content is stored first, then the platform list is set, then the board opens on
                // the current activity.
                instance.shareToAll(title, content, shareContent, targetUrl, imageUrl);
                instance.configurePlatforms();
                instance.showShareBoard();
            }
        } catch (Exception e) {
        }
    }

    public final void resetConfig() {
        // Clears the listeners held statically by SocializeConfig; the result of getConfig is not
        // used.
        this.controller.getConfig();
        com.umeng.socialize.bean.SocializeConfig.cleanListeners();
    }

    public final void configurePlatforms() {
        // Sets which platforms the share board lists, in this order.
        this.controller.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN);
    }

    /** The outcome of a share started from the share board. */
    public interface ShareResultCallback extends CallbackConfig.ICallbackListener {
        void onError();
        void onCancel();
        void onComplete();
    }

    public final void setCallbackListener(CallbackConfig.ICallbackListener listener) {
        // The listener is registered on the singleton's controller, not on an activity.
        this.controller.registerCallback(listener);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.controller.getConfig();
        // The SDK returns the SSO handler registered for this request code; for any other request
        // it returns null, and the result is ignored.
        com.umeng.socialize.sso.UMSsoHandler uMSsoHandler = com.umeng.socialize.bean.SocializeConfig.getSsoHandler(requestCode);
        if (uMSsoHandler != null) {
            uMSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public final void showShareBoard() {
        // Opens the board on whichever activity getInstance received last.
        this.controller.showShareBoard(this.activity, false);
    }

    public final void initSsoPlatforms() {
        // Repeats getInstance's first-call setup, using the currently stored activity for the new
        // handlers.
        this.controller.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.RENREN});
        this.controller.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.DOUBAN});
        new com.umeng.socialize.sso.SinaSsoHandler().addToSocialSDK();
        String weixinAppKey = JniApi.getApiKey(this.activity.getString(R.string.app_name), "wx");
        String weixinAppSecret = JniApi.getApiSecret(this.activity.getString(R.string.app_name), "wx");
        new com.umeng.socialize.weixin.controller.UMWXHandler(this.activity, weixinAppKey, weixinAppSecret).addToSocialSDK();
        com.umeng.socialize.weixin.controller.UMWXHandler handler = new com.umeng.socialize.weixin.controller.UMWXHandler(this.activity, weixinAppKey, weixinAppSecret);
        handler.setToCircle(true);
        handler.addToSocialSDK();
        String appKey = JniApi.getApiKey(this.activity.getString(R.string.app_name), "qq");
        String appSecret = JniApi.getApiSecret(this.activity.getString(R.string.app_name), "qq");
        new com.umeng.socialize.sso.UMQQSsoHandler(this.activity, appKey, appSecret).addToSocialSDK();
        new com.umeng.socialize.sso.QZoneSsoHandler(this.activity, appKey, appSecret).addToSocialSDK();
        this.controller.getConfig().setSsoHandler(new com.umeng.socialize.sso.QQWeiboSsoHandler());
    }

    public final void shareToAll(String title, String content, String shareContent, String targetUrl, String imageUrl) {
        // One image object serves every platform: the bundled default drawable when imageUrl is
        // empty, otherwise the remote URL.
        UMImage image2 = null;
        if (TextUtils.isEmpty(imageUrl)) {
            image2 = new UMImage(this.activity, R.drawable.ic_share_default);
        } else {
            image2 = new UMImage(this.activity, imageUrl);
        }
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareImage(image2);
        this.controller.setMedia(weixinContent);
        CircleShareContent circleContent = new CircleShareContent();
        circleContent.setShareContent(content);
        circleContent.setTitle(title);
        circleContent.setTargetUrl(targetUrl);
        circleContent.setShareImage(image2);
        this.controller.setMedia(circleContent);
        // The QQ and QZONE content objects get no image of their own; setShareImage below sets the
        // controller-wide image.
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(targetUrl);
        this.controller.setMedia(qqShareContent);
        QZoneShareContent qzoneContent = new QZoneShareContent();
        qzoneContent.setShareContent(content);
        qzoneContent.setTargetUrl(targetUrl);
        qzoneContent.setTitle(title);
        this.controller.setMedia(qzoneContent);
        this.controller.setShareImage(image2);
        // shareContent becomes the controller's general text, while each platform object above
        // carries content and title separately.
        this.controller.setShareText(shareContent);
    }

    public static void initSinaSso() {
        // Registers only the SINA SSO handler; being static, it needs no instance or activity.
        new com.umeng.socialize.sso.SinaSsoHandler().addToSocialSDK();
    }

    public final void initWeixin() {
        // Same registration as in getInstance: a plain WEIXIN handler, then a second one switched
        // to the circle target.
        String weixinAppKey = JniApi.getApiKey(this.activity.getString(R.string.app_name), "wx");
        String weixinAppSecret = JniApi.getApiSecret(this.activity.getString(R.string.app_name), "wx");
        new com.umeng.socialize.weixin.controller.UMWXHandler(this.activity, weixinAppKey, weixinAppSecret).addToSocialSDK();
        com.umeng.socialize.weixin.controller.UMWXHandler handler = new com.umeng.socialize.weixin.controller.UMWXHandler(this.activity, weixinAppKey, weixinAppSecret);
        handler.setToCircle(true);
        handler.addToSocialSDK();
    }

    public final void initQq() {
        // Registers QQ and QZONE handlers with one shared key and secret.
        String appKey = JniApi.getApiKey(this.activity.getString(R.string.app_name), "qq");
        String appSecret = JniApi.getApiSecret(this.activity.getString(R.string.app_name), "qq");
        new com.umeng.socialize.sso.UMQQSsoHandler(this.activity, appKey, appSecret).addToSocialSDK();
        new com.umeng.socialize.sso.QZoneSsoHandler(this.activity, appKey, appSecret).addToSocialSDK();
    }
}
