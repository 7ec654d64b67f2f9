/*
 * Serves as the public face of the social service: each UMSocialService call is forwarded to a
 * BaseController method, to the inherited shareController, displayController or authController, or
 * started as one of the task classes that report back through a listener. Per-instance state lives
 * in the session handed to the constructor, while a static default config is shared by all
 * instances and used whenever the session has none. Methods that need a stored access token check
 * for it first and, when it is missing, call the listener's onStart and onComplete directly
 * instead of starting a task.
 */
package com.umeng.socialize.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.AccountToken;
import com.umeng.socialize.bean.CallbackConfig.ICallbackListener;
import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.ShareParams;
import com.umeng.socialize.bean.ShareRequest;
import com.umeng.socialize.bean.SocialPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeSession;
import com.umeng.socialize.bean.StatusResponse;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.ShareListener;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchCommetsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMShareBoardListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.net.base.ClientConfig;
import com.umeng.socialize.sso.SsoHandler;
import com.umeng.socialize.utils.ListenerUtils;
import com.umeng.socialize.utils.PlatformUtils;
import com.umeng.socialize.utils.SocializeLog;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.HashMap;
import java.util.Map;

public final class SocializeServiceImpl extends BaseController implements
        UMSocialService {
    /**
     * A static map of sessions keyed by string, shared by every instance of the service.
     */
    public static volatile Map<String, SocializeSession> sSessions = new HashMap<>();

    /**
     * Global fallback config, read by getConfig when the session carries none; setGlobalConfig
     * replaces it and getConfig reloads it if it is null.
     */
    private static SocializeConfig sDefaultConfig = SocializeConfig.getSocializeConfig();

    /**
     * Log tag that the task classes in this package use as SocializeServiceImpl.TAG.
     */
    static final String TAG = SocializeServiceImpl.class.getName();

    public SocializeServiceImpl(SocializeSession session) {
        super(session);
    }

    @Override
    public final void initClient(Context context, SocializeClientListener listener) {
        // The app key is read from the context and set in ClientConfig before the InitTask is
        // started.
        String appkey = SocializeUtils.getAppkey(context);
        ClientConfig.setAppkey(appkey);
        // The service is passed twice: as the outer service whose session the listener receives,
        // and as the BaseController that performs requestInit.
        InitTask initTask = new InitTask(this, listener, this, context);
        initTask.execute();
    }

    @Override
    public final void logout(Context context, SocializeClientListener listener) {
        // Like the other super calls below, this only delegates to the inherited BaseController
        // method while declaring it final.
        super.logout(context, listener);
    }

    @Override
    public final void login(Context context, SocializeClientListener listener) {
        super.login(context, listener);
    }

    @Override
    public final void unbindPlatform(Context context, ShareRequest shareRequest,
            SocializeClientListener listener) {
        super.requestUnbind(context, shareRequest, listener);
    }

    @Override
    public final void refresh(Context context, SocializeClientListener listener) {
        super.refresh(context, listener);
    }

    @Override
    public final void fetchComments(Context context, FetchCommetsListener listener,
            long timestamp) {
        super.requestComments(context, timestamp, listener);
    }

    @Override
    public final void loadData(Context context, UMDataListener listener) {
        super.loadData(context, listener);
    }

    @Override
    public final void checkPlatform(Context context, SocialPlatform platform,
            SocializeClientListener listener) {
        super.requestCheckPlatform(context, platform, listener);
    }

    @Override
    public final void removeAccount(Context context, PlatformAccount account,
            SocializeClientListener listener) {
        super.requestRemoveAccount(context, account, listener);
    }

    @Override
    public final void clearAccounts(Context context, SocializeClientListener listener) {
        super.requestClearAccounts(context, listener);
    }

    @Override
    public final void postComment(Context context, UMComment comment,
            MulStatusListener listener, SocialPlatform... mPlatforms) {
        super.postComment(context, comment, listener, mPlatforms);
    }

    @Override
    public final void fetchUser(Context context, FetchUserListener listener) {
        // No precondition is checked here; FetchUserTask does the syncing and the listener
        // callbacks itself.
        FetchUserTask fetchUserTask = new FetchUserTask(this, listener, this, context);
        fetchUserTask.execute();
    }

    @Override
    public final void initialize(Context context) {
        // From here the share calls go straight to the inherited shareController with their
        // arguments unchanged.
        shareController.initialize(context);
    }

    @Override
    public final void destroy(Context context) {
        shareController.destroy(context);
    }

    @Override
    public final void cancelPost(Context context, SocialPlatform mPlatform,
            SnsPostListener listener) {
        shareController.cancelPost(context, mPlatform, listener);
    }

    @Override
    public final void post(Context context, SocialPlatform mPlatform, SnsPostListener listener) {
        shareController.post(context, mPlatform, listener);
    }

    @Override
    public final void postWithText(Context context, String text, SocialPlatform mPlatform,
            SnsPostListener listener) {
        shareController.postWithText(context, text, mPlatform, listener);
    }

    @Override
    public final void postShare(Context context, String content, String title,
            UMShareMsg shareMsg, SnsPostListener listener) {
        shareController.postShare(context, content, title, shareMsg, listener);
    }

    @Override
    public final void fetchMultiStatus(Context context, MulStatusListener listener,
            SocialPlatform... mPlatforms) {
        shareController.fetchMultiStatus(context, listener, mPlatforms);
    }

    @Override
    public final void postImage(Context context, String content, String imageUrl,
            SocialPlatform mPlatform, SnsPostListener listener) {
        shareController.postImage(context, content, imageUrl, mPlatform, listener);
    }

    @Override
    public final void fetchFriends(Context context, FetchFriendsListener listener,
            SocialPlatform mPlatform) {
        // Without a stored token the listener gets onStart and onComplete at once and no task runs.
        String accessToken = PlatformUtils.getAccessToken(context, mPlatform);

        // TextUtils.isEmpty treats null and a zero-length token alike, so a token that was never
        // stored and an empty one both end here.
        if (TextUtils.isEmpty(accessToken)) {
            if (listener != null) {
                listener.onStart();
            }
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // The checked token is handed to the task, so the request uses the same value that passed
        // the check.
        FetchFriendsTask task = new FetchFriendsTask(this, listener, this, context, mPlatform, accessToken);
        task.execute();
    }

    @Override
    public final void authorize(Context context, SocialPlatform platform,
            SocializeClientListener listener) {
        super.authorize(context, platform, listener);
    }

    @Override
    public final void setShareMedia(ShareParams params) {
        // The setShare methods and setMedia write into this instance's session only, not the
        // global config.
        session.setShareParams(params);
    }

    @Override
    public final void setShareText(String text) {
        session.setShareText(text);
    }

    @Override
    public final void setShareImage(UMImage image) {
        session.setShareImage(image);
    }

    @Override
    public final boolean setMedia(UMediaObject media) {
        // A null media clears the session's media; otherwise prepare is called on the object
        // before it is stored. The method returns true either way.
        if (media == null) {
            session.setMedia((UMediaObject) null);
        } else {
            media.prepare();
            session.setMedia(media);
        }
        return true;
    }

    @Override
    public final void setConfig(SocializeConfig config) {
        // A null config is ignored and the current session config stays.
        if (config != null) {
            session.setConfig(config);
        }
    }

    @Override
    public final void setAppKey(String key) {
        session.appKey = key;
    }

    @Override
    public final void setGlobalConfig(SocializeConfig config) {
        if (config != null) {
            // Replaces the static default for every instance whose session has no config of its
            // own; null is ignored.
            sDefaultConfig = config;
        }
    }

    @Override
    public final SocializeConfig getConfig() {
        SocializeConfig config;
        // 会话没有配置时使用全局配置
        if (session.getConfig() == null) {
            // The default is rebuilt from SocializeConfig.getSocializeConfig if it is null, so
            // this branch does not hand back a null default.
            if (sDefaultConfig == null) {
                sDefaultConfig = SocializeConfig.getSocializeConfig();
            }
            config = sDefaultConfig;
        } else {
            config = session.getConfig();
        }
        return config;
    }

    @Override
    public final boolean hasSession() {
        // True only when a session exists and holds session data; a null session gives false
        // rather than an exception.
        return session == null || session.getSessionData() == null ? false : true;
    }

    @Override
    public final boolean hasAppKey() {
        // True only for a non-null session with a non-empty app key.
        return session == null || TextUtils.isEmpty(session.getAppKey()) ? false : true;
    }

    @Override
    public final void showShareBoard(Activity activity, boolean isCombined) {
        shareController.showShareBoard(activity, isCombined);
    }

    @Override
    public final void sharePanel(Activity activity, SnsPostListener listener) {
        shareController.sharePanel(activity, listener);
    }

    @Override
    public final void setAutoLogin(Context activity, boolean isAutoLogin) {
        super.setAutoLogin(activity, isAutoLogin);
    }

    @Override
    public final void setDisplayTypes(Context context, int... types) {
        // Display settings go to the displayController, and oauth below goes to the
        // authController.
        displayController.setDisplayTypes(context, types);
    }

    @Override
    public final void setShareListener(Context context, ShareListener listener) {
        displayController.setShareListener(context, listener);
    }

    @Override
    public final void oauth(Context context, SocialPlatform platform, UMAuthListener listener) {
        authController.oauth(context, platform, listener);
    }

    @Override
    public final void getFollowStatus(Context context, SocialPlatform platform,
            MulStatusListener listener, String... users) {
        // Without an access token for the platform the listener gets onStart and then onComplete
        // at once, and no MulStatusTask is started.
        boolean bok = PlatformUtils.hasAccessToken(context, platform);

        if (!bok) {
            if (listener != null) {
                listener.onStart();
                StatusResponse response = new StatusResponse(-101);
                listener.onComplete();
            }
            return;
        }

        String accessToken = PlatformUtils.getAccessToken(context, platform);
        // The platform's string name and its token travel together in one AccountToken to
        // MulStatusTask.
        AccountToken am = new AccountToken(platform.toString(), accessToken);
        MulStatusTask task = new MulStatusTask(this, listener, this, context, am, users,
                platform);

        task.execute();
    }

    @Override
    public final void setAccountId(String id) {
        session.setAccountId(id);
    }

    @Override
    public void fetchPlatformData(Context context, SocialPlatform platform,
            UMDataListener listener) {

        // A default listener takes the place of null, so the branches below call it without checks
        // and FetchDataTask gets a non-null listener.
        if (listener == null) {
            listener = ListenerUtils.createDataListener();
        }

        boolean precondition = PlatformUtils.isAuthorized(context, platform);

        // FACEBOOK skips the authorization check; any other platform that is not authorized gets
        // onStart and onComplete(null) at once. For example, an unauthorized QQ ends here, while
        // an authorized QQ takes the next branch.
        if (!precondition && platform != SocialPlatform.FACEBOOK) {
            listener.onStart();
            listener.onComplete(null);
        } else if (platform == SocialPlatform.WEIXIN
                || platform == SocialPlatform.WEIXIN_CIRCLE || platform == SocialPlatform.QQ || platform == SocialPlatform.FACEBOOK) {
            // The four platforms in this branch are served by the SsoHandler found by their
            // request code instead of by a task. getConfig's value is discarded, but the call can
            // still set the static default if it was null.
            getConfig();
            SsoHandler ssoHandler = SocializeConfig.getSsoHandler(platform.getReqCode());
            // With no handler registered for the platform an error naming it is logged and the
            // listener is not called.
            if (ssoHandler == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("请添加").append(platform.toString()).append("平台");
                SocializeLog.error("", sb.toString());
            } else {
                ssoHandler.getPlatformInfo(listener);
            }
        } else {
            // Any other authorized platform loads its data through FetchDataTask using the stored
            // access token.
            String idForPlatform = PlatformUtils.getAccessToken(context, platform);
            AccountToken account = new AccountToken(platform.toString(), idForPlatform);
            FetchDataTask fetchDataTask = new FetchDataTask(this, listener, this, context,
                    account);
            fetchDataTask.execute();
        }
    }

    @Override
    public final boolean registerCallbackAt(ICallbackListener l, int index) {
        // Registration goes to whichever config getConfig resolves, the session's or the global
        // one.
        SocializeConfig config = getConfig();
        return config.registerListener(l, index);
    }

    @Override
    public final boolean registerCallback(ICallbackListener l) {
        SocializeConfig config = getConfig();
        return config.registerListener(l);
    }

    @Override
    public final boolean unregisterCallback(ICallbackListener l) {
        getConfig();
        // Unregistering uses the static SocializeConfig.unregisterListener, so it does not depend
        // on which config instance getConfig returns.
        return SocializeConfig.unregisterListener(l);
    }

    @Override
    @Deprecated
    public final void postRawData(Activity activity, SocialPlatform socialPlatform, String imageUrl,
            byte[] data) {
        shareController.postRawData(activity, socialPlatform, imageUrl, data);
    }

    @Override
    @Deprecated
    public final void postBytesToAll(Activity activity, String imageUrl, byte[] data) {
        shareController.postBytesToAll(activity, imageUrl, data);
    }

    @Override
    public void setPlatformKey(SocialPlatform platform, String key) {
        // The key is stored through a static method of SocializeSession rather than on this
        // instance's session.
        SocializeSession.setPlatformKey(platform, key);
    }

    @Override
    public void setGenericKey(String key) {
        // The generic key is stored as the key for SocialPlatform.GENERIC.
        SocializeSession.setPlatformKey(SocialPlatform.GENERIC, key);
    }

    @Override
    public void fetchDataForPlatforms(Context context, SocialPlatform[] platforms,
            UMDataListener listener) {
        super.fetchDataForPlatforms(context, platforms, listener);
    }

    @Override
    public void setShareBoardListener(UMShareBoardListener listener) {
        shareController.setShareBoardListener(listener);
    }

    @Override
    public void clearAll() {
        shareController.clearAll();
    }

    @Override
    public boolean isEnabled() {
        return shareController.isEnabled();
    }

}
