// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the service the project's SocializeServiceImpl
// implements (doOauthVerify comes from BaseController).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.CallbackConfig.ICallbackListener;
import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareParams;
import com.umeng.socialize.bean.ShareRequest;
import com.umeng.socialize.bean.SocialPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.bean.UMShareMsg;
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

public interface UMSocialService {
    void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener);

    void initClient(Context context, SocializeClientListener listener);

    void logout(Context context, SocializeClientListener listener);

    void login(Context context, SocializeClientListener listener);

    void unbindPlatform(Context context, ShareRequest shareRequest, SocializeClientListener listener);

    void refresh(Context context, SocializeClientListener listener);

    void fetchComments(Context context, FetchCommetsListener listener, long timestamp);

    void loadData(Context context, UMDataListener listener);

    void checkPlatform(Context context, SocialPlatform platform, SocializeClientListener listener);

    void removeAccount(Context context, PlatformAccount account, SocializeClientListener listener);

    void clearAccounts(Context context, SocializeClientListener listener);

    void postComment(Context context, UMComment comment, MulStatusListener listener, SocialPlatform... platforms);

    void fetchUser(Context context, FetchUserListener listener);

    void initialize(Context context);

    void destroy(Context context);

    void cancelPost(Context context, SocialPlatform platform, SnsPostListener listener);

    void post(Context context, SocialPlatform platform, SnsPostListener listener);

    void postWithText(Context context, String text, SocialPlatform platform, SnsPostListener listener);

    void postShare(Context context, String content, String title, UMShareMsg shareMsg, SnsPostListener listener);

    void fetchMultiStatus(Context context, MulStatusListener listener, SocialPlatform... platforms);

    void postImage(Context context, String content, String imageUrl, SocialPlatform platform, SnsPostListener listener);

    void fetchFriends(Context context, FetchFriendsListener listener, SocialPlatform platform);

    void authorize(Context context, SocialPlatform platform, SocializeClientListener listener);

    void setShareMedia(ShareParams params);

    void setShareText(String text);

    void setShareImage(UMImage image);

    boolean setMedia(UMediaObject media);

    void setConfig(SocializeConfig config);

    void setAppKey(String key);

    void setGlobalConfig(SocializeConfig config);

    SocializeConfig getConfig();

    boolean hasSession();

    boolean hasAppKey();

    void showShareBoard(Activity activity, boolean isCombined);

    void sharePanel(Activity activity, SnsPostListener listener);

    void setAutoLogin(Context context, boolean isAutoLogin);

    void setDisplayTypes(Context context, int... types);

    void setShareListener(Context context, ShareListener listener);

    void oauth(Context context, SocialPlatform platform, UMAuthListener listener);

    void getFollowStatus(Context context, SocialPlatform platform, MulStatusListener listener, String... users);

    void setAccountId(String id);

    void fetchPlatformData(Context context, SocialPlatform platform, UMDataListener listener);

    boolean registerCallbackAt(ICallbackListener listener, int index);

    boolean registerCallback(ICallbackListener listener);

    boolean unregisterCallback(ICallbackListener listener);

    void postRawData(Activity activity, SocialPlatform platform, String imageUrl, byte[] data);

    void postBytesToAll(Activity activity, String imageUrl, byte[] data);

    void setPlatformKey(SocialPlatform platform, String key);

    void setGenericKey(String key);

    void fetchDataForPlatforms(Context context, SocialPlatform[] platforms, UMDataListener listener);

    void setShareBoardListener(UMShareBoardListener listener);

    void clearAll();

    boolean isEnabled();
}
