/*
 * Fetches platform data for one account and reports it to a UMDataListener. onStart notifies the
 * listener, runInBackground calls BaseController.requestPlatformData with the stored context and
 * AccountToken, and onResult casts its argument back to PlatformDataResponse and hands the
 * listener its data field, or null when the response is null.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.bean.AccountToken;
import com.umeng.socialize.common.BaseAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.net.PlatformDataResponse;

final class FetchDataTask extends BaseAsyncTask
{
	private UMDataListener listener;

	private SocializeServiceImpl outer;

	private BaseController controller;

	private Context context;

	private AccountToken account;

	FetchDataTask(SocializeServiceImpl service, UMDataListener l,
			BaseController controller, Context context,
			AccountToken am)
	{
		this.outer = service;this.listener = l;this.controller=controller;this.context = context;this.account = am;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The listener is called without a null check; SocializeServiceImpl.fetchPlatformData puts
		// a default listener in place of null before it builds this task.
		listener.onStart();
	}

	@Override
	protected Object runInBackground()
	{
		return fetchData();
	}

	@Override
	protected void onResult(Object result)
	{
		// The cast expects the value fetchData returned, and a null response still reaches the
		// listener as onComplete(null).
		PlatformDataResponse response = (PlatformDataResponse) result;
		super.onResult(response);
		if (response != null)
		{
			listener.onComplete(response.data);
		}
		else
		{
			listener.onComplete(null);
		}
	}

	protected PlatformDataResponse fetchData()
	{
		return controller.requestPlatformData(context, account);
	}

	protected void handleResult(PlatformDataResponse response)
	{
		super.onResult(response);
		if (response != null)
		{
			listener.onComplete(response.data);
		}
		else
		{
			listener.onComplete(null);
		}
	}
}
