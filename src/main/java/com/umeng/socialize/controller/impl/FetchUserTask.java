/*
 * Downloads the user-center record and, when the active config enables syncing, brings locally
 * stored platform accounts and the login platform in line with it. runInBackground runs
 * syncUserCenter, which calls BaseController.requestUserCenter and then syncLocalAccounts on a
 * non-null info. A SocializeException from the request is logged and yields null, and any
 * exception during syncing is logged without discarding the response. onResult only signals the
 * FetchUserListener, whose onComplete takes no arguments.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.SocialPlatform;
import com.umeng.socialize.bean.UserCenterInfo;
import com.umeng.socialize.common.BaseAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.net.UserCenterResponse;
import com.umeng.socialize.utils.PlatformUtils;
import com.umeng.socialize.utils.SocializeLog;
import com.umeng.socialize.utils.UserStateUtils;

import java.util.Map;

final class FetchUserTask extends BaseAsyncTask
{
	private FetchUserListener listener;

	private SocializeServiceImpl outer;

	private BaseController controller;

	private Context context;

	FetchUserTask(SocializeServiceImpl service, FetchUserListener mHandler,
			BaseController controller, Context context)
	{
		this.outer = service;this.listener = mHandler;this.controller=controller;this.context = context;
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
		return syncUserCenter();
	}

	@Override
	protected void onResult(Object result)
	{
		UserCenterResponse response = (UserCenterResponse) result;
		super.onResult(response);
		
		if (this.listener != null)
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
	 * 同步用户中心数据
	 */
	protected UserCenterResponse syncUserCenter()
	{
		UserCenterResponse response = null;
		try
		{
			response = controller.requestUserCenter(this.context);
			if (response != null)
			{
				try
				{
					// outer.getConfig() falls back to the global config when the session has none,
					// so isSyncUserCenter reflects whichever config applies.
					if (response.info != null && outer.getConfig().isSyncUserCenter())
					{
						syncLocalAccounts(context, response.info);
					}
				}
				catch (Exception e)
				{
					SocializeLog.error(SocializeServiceImpl.TAG, "Sync user center failed..", e);
				}
			}
		}
		catch (SocializeException e)
		{
			SocializeLog.log(SocializeServiceImpl.TAG, e.toString());
		}
		return response;
	}

	/**
	 * 同步本地账户与用户中心的状态
	 */
	private static void syncLocalAccounts(Context context, UserCenterInfo response)
	{
		// Starts from the platforms getAuthorizedPlatforms returns and strikes off each one the
		// server lists with a non-empty nickname; whatever is left is unbound locally. For
		// example, if WEIXIN and QQ are in the map and the server lists only QQ with a nickname,
		// WEIXIN remains and gets its access token and usid removed.
		if (response.accounts != null)
		{
			Map<SocialPlatform, String> platformMap = PlatformUtils.getAuthorizedPlatforms(context);

			for (PlatformAccount p : response.accounts)
			{
				// Each account has its own try, so one bad entry is logged and skipped while the
				// loop goes on.
				try
				{
					String nickname = p.getNickname();

					if (!TextUtils.isEmpty(nickname))
					{
						String platform = p.getPlatform();

						SocialPlatform s = SocialPlatform.fromString(platform);

						// An account the server knows but that is not authorized locally is saved
						// with its nickname; a null from fromString is skipped by both checks.
						if (s != null && !PlatformUtils.isAuthorized(context, s))
						{
							PlatformUtils.saveAccount(context, s, nickname);
						}

						if (s != null && platformMap.containsKey(s))
						{
							platformMap.remove(s);
						}
					}
				}
				catch (Exception e)
				{
					SocializeLog.error(SocializeServiceImpl.TAG, "Sync user center failed..", e);
				}
			}

			if (platformMap.size() > 0)
			{
				for (SocialPlatform sp : platformMap.keySet())
				{// 解绑没有登陆的帐号
					PlatformUtils.removeAccessToken(context, sp);
					PlatformUtils.removeUsid(context, sp);
				}
			}
		}

		// The login platform is written when no user is logged in locally, or when the server's
		// platform is non-null and differs from the stored one.
		if (response.loginAccount != null)
		{
			String platformName = response.loginAccount.getPlatform();

			SocialPlatform sp = SocialPlatform.fromString(platformName);

			boolean isUserLogin = UserStateUtils.isLogin(context);
			boolean isChanged = true;
			if (isUserLogin)
			{
				SocialPlatform sp2 = UserStateUtils.getLoginPlatform(context);
				isChanged = (sp != null && sp != sp2);
			}

			if (isChanged)
			{
				UserStateUtils.setLoginPlatform(context, sp.toString());
			}
		}
	}

	protected void handleResult(UserCenterResponse response)
	{
		super.onResult(response);
		if (this.listener != null)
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
