/*
 * Queries follow status for a set of user keys on one platform and reports through a
 * MulStatusListener. SocializeServiceImpl.getFollowStatus creates it only after confirming a
 * stored access token, wrapping the platform name and token in an AccountToken. runInBackground
 * calls requestFollowStatus, and onResult shows an error tagged with the platform for any non-200
 * status before calling the listener's argument-less onComplete.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.bean.AccountToken;
import com.umeng.socialize.bean.SocialPlatform;
import com.umeng.socialize.bean.StatusResponse;
import com.umeng.socialize.common.BaseAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.utils.SocializeUtils;

final class MulStatusTask extends BaseAsyncTask
{
	private MulStatusListener listener;

    private Context context;

    private AccountToken account;

    /**
     * The user identifiers from the getFollowStatus varargs, passed unchanged to
     * requestFollowStatus.
     */
    private String[] keys;

    private SocialPlatform platform;

	private SocializeServiceImpl outer;

	private BaseController controller;

	MulStatusTask(SocializeServiceImpl service, MulStatusListener l,
			BaseController controller, Context context, AccountToken account,
            String[] keys, SocialPlatform platform)
	{
		this.outer = service;this.listener = l;this.controller=controller;this.context = context;this.account = account;this.keys = keys;
		this.platform = platform;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (listener != null)
		{
            listener.onStart();
		}
	}

	@Override
	protected Object runInBackground()
	{
		return fetchStatus();
	}

	@Override
	protected void onResult(Object result)
	{
		// getStatus is read without a null check, so requestFollowStatus has to return a
		// StatusResponse even when the request fails.
		StatusResponse status = (StatusResponse) result;
		super.onResult(status);
		
		/**
		 * 检测返回的结果是否成功，若不成功则弹窗提示错误码
		 */
		if (200 != status.getStatus())
		{// 失败时需要弹错误提示
			SocializeUtils.showError(context, platform, status.getStatus());
		}

		if (this.listener != null)
		{
			listener.onComplete();
		}
	}

	/**
	 * 获取账户信息状态
	 */
	protected StatusResponse fetchStatus()
	{
		return controller.requestFollowStatus(context, account, keys);
	}

	protected void handleResult(StatusResponse status)
	{
		super.onResult(status);
		
		/**
		 * 检测返回的结果是否成功，若不成功则弹窗提示错误码
		 */
		if (200 != status.getStatus())
		{// 失败时需要弹错误提示
			SocializeUtils.showError(context, platform, status.getStatus());
		}
		if (this.listener != null)
		{
			listener.onComplete();
		}
	}
}
