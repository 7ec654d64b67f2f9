// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the listeners the service answers.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.CallbackConfig.ICallbackListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeSession;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeSession session);
    }

    public interface FetchUserListener {
        void onStart();

        void onComplete();
    }

    public interface FetchFriendsListener {
        void onStart();

        void onComplete();
    }

    public interface MulStatusListener {
        void onStart();

        void onComplete();
    }

    public interface UMDataListener {
        void onStart();

        void onComplete(Map<String, Object> data);
    }

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    public interface SnsPostListener extends ICallbackListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }

    public interface FetchCommetsListener {
    }

    public interface UMShareBoardListener {
    }
}
