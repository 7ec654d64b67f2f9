/*
 * Requests a platform's friend list with an access token and notifies a FetchFriendsListener
 * around the request. SocializeServiceImpl.fetchFriends builds it only after finding a non-empty
 * stored token. runInBackground calls fetchFriendsData, which asks BaseController.requestFriends
 * and turns a NullPointerException or SocializeException into a logged message and a null
 * response. onResult then calls the listener's onComplete, which takes no arguments, so the
 * response itself is not passed on.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.bean.SocialPlatform;
import com.umeng.socialize.common.BaseAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.net.FriendsResponse;
import com.umeng.socialize.utils.SocializeLog;

final class FetchFriendsTask extends BaseAsyncTask
{

    private FetchFriendsListener listener;

    private Context context;

    private SocialPlatform platform;

    private String token;

    private SocializeServiceImpl outer;

    private BaseController controller;

    FetchFriendsTask(SocializeServiceImpl service, FetchFriendsListener l, BaseController controller, Context context,
            SocialPlatform platform, String token)
    {
        this.outer = service;
        this.listener = l;
        this.controller = controller;
        this.context = context;
        this.platform = platform;
        this.token = token;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The listener is optional; each callback in this class checks it for null first.
        if (listener != null)
        {
            listener.onStart();
        }
    }

    @Override
    protected Object runInBackground()
    {
        return fetchFriendsData();
    }

    @Override
    protected void onResult(Object result)
    {
        FriendsResponse response = (FriendsResponse) result;
        super.onResult(response);

        if (listener != null)
        {
            if (response != null)
            {
                listener.onComplete();
            }
            else
            {
                listener.onComplete();
            }
        }
    }

    /**
     * 获取平台朋友信息
     */
    protected FriendsResponse fetchFriendsData()
    {
        FriendsResponse response = null;
        try
        {
            // Either of the two caught failures is logged with the service's tag and leaves
            // response null instead of propagating out of the background step.
            response = controller.requestFriends(context, platform, token);
        }
        catch (NullPointerException ne)
        {
            SocializeLog.log(SocializeServiceImpl.TAG, ne.toString());
        }
        catch (SocializeException e)
        {
            SocializeLog.log(SocializeServiceImpl.TAG, e.toString());
        }

        return response;
    }

    protected void handleResult(FriendsResponse response)
    {
        super.onResult(response);
        if (listener != null)
        {
            if (response != null)
            {
                listener.onComplete();
            }
            else
            {
                listener.onComplete();
            }
        }
    }

}
