// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the controller under the project's
// SocializeServiceImpl. Share and third-party sign-in are not available: every listener is told so at once
// (sign-in: onError; share: onStart then onComplete(NOT_AVAILABLE, null), a share board telling every registered
// SnsPostListener and telling the user in a toast; others: onStart then onComplete with NOT_AVAILABLE or no data), and every request answers
// NOT_AVAILABLE or nothing.
package com.umeng.socialize.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.AccountToken;
import com.umeng.socialize.bean.CallbackConfig.ICallbackListener;
import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareRequest;
import com.umeng.socialize.bean.SocialPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeSession;
import com.umeng.socialize.bean.StatusResponse;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.ShareListener;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchCommetsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMShareBoardListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.net.FriendsResponse;
import com.umeng.socialize.net.PlatformDataResponse;
import com.umeng.socialize.net.UserCenterResponse;

public class BaseController {
    /** The status code every share, sign-in and request answers: the service is not available. */
    public static final int NOT_AVAILABLE = -1;

    public SocializeSession session;
    public ShareController shareController = new ShareController();
    public DisplayController displayController = new DisplayController();
    public AuthController authController = new AuthController();

    public BaseController(SocializeSession session) {
        this.session = session;
    }

    /**
     * Reports onError at once and never calls onStart or onComplete, unlike the Umeng SDK, which
     * runs the platform's OAuth sign-in and reports its outcome to the listener.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(new SocializeException("sign-in with " + platform + " is not available"), platform);
        }
    }

    private void notAvailable(SocializeClientListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(NOT_AVAILABLE, session);
        }
    }

    static void notAvailable(SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(NOT_AVAILABLE, null);
        }
    }

    static void notAvailable(MulStatusListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete();
        }
    }

    static void notAvailable(UMDataListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(null);
        }
    }

    public void logout(Context context, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void login(Context context, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void refresh(Context context, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void authorize(Context context, SocialPlatform platform, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void loadData(Context context, UMDataListener listener) {
        notAvailable(listener);
    }

    public void fetchDataForPlatforms(Context context, SocialPlatform[] platforms, UMDataListener listener) {
        notAvailable(listener);
    }

    public void postComment(Context context, UMComment comment, MulStatusListener listener, SocialPlatform... platforms) {
        notAvailable(listener);
    }

    public void setAutoLogin(Context context, boolean isAutoLogin) {
    }

    public void requestUnbind(Context context, ShareRequest shareRequest, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void requestCheckPlatform(Context context, SocialPlatform platform, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void requestRemoveAccount(Context context, PlatformAccount account, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void requestClearAccounts(Context context, SocializeClientListener listener) {
        notAvailable(listener);
    }

    public void requestComments(Context context, long timestamp, FetchCommetsListener listener) {
    }

    public int requestInit(Context context) {
        return NOT_AVAILABLE;
    }

    public StatusResponse requestFollowStatus(Context context, AccountToken account, String[] users) {
        return new StatusResponse(NOT_AVAILABLE);
    }

    public FriendsResponse requestFriends(Context context, SocialPlatform platform, String token) {
        return null;
    }

    public PlatformDataResponse requestPlatformData(Context context, AccountToken account) {
        return null;
    }

    public UserCenterResponse requestUserCenter(Context context) {
        return null;
    }

    public static class ShareController {
        public void initialize(Context context) {
        }

        public void destroy(Context context) {
        }

        public void clearAll() {
        }

        public boolean isEnabled() {
            return false;
        }

        public void showShareBoard(Activity activity, boolean isCombined) {
            Toast.makeText(activity, "Sharing is not available", Toast.LENGTH_LONG).show();
            for (ICallbackListener listener : SocializeConfig.getListeners()) {
                if (listener instanceof SnsPostListener) {
                    notAvailable((SnsPostListener) listener);
                }
            }
        }

        public void sharePanel(Activity activity, SnsPostListener listener) {
            notAvailable(listener);
        }

        public void setShareBoardListener(UMShareBoardListener listener) {
        }

        public void cancelPost(Context context, SocialPlatform platform, SnsPostListener listener) {
        }

        public void post(Context context, SocialPlatform platform, SnsPostListener listener) {
            notAvailable(listener);
        }

        public void postWithText(Context context, String text, SocialPlatform platform, SnsPostListener listener) {
            notAvailable(listener);
        }

        public void postShare(Context context, String content, String title, UMShareMsg shareMsg, SnsPostListener listener) {
            notAvailable(listener);
        }

        public void postImage(Context context, String content, String imageUrl, SocialPlatform platform, SnsPostListener listener) {
            notAvailable(listener);
        }

        public void fetchMultiStatus(Context context, MulStatusListener listener, SocialPlatform... platforms) {
            notAvailable(listener);
        }

        public void postRawData(Activity activity, SocialPlatform platform, String imageUrl, byte[] data) {
        }

        public void postBytesToAll(Activity activity, String imageUrl, byte[] data) {
        }
    }

    public static class DisplayController {
        public void setDisplayTypes(Context context, int... types) {
        }

        public void setShareListener(Context context, ShareListener listener) {
        }
    }

    public static class AuthController {
        public void oauth(Context context, SocialPlatform platform, UMAuthListener listener) {
            if (listener != null) {
                listener.onError(new SocializeException("sign-in with " + platform + " is not available"), null);
            }
        }
    }
}
