/*
 * Runs the client initialization request and reports its integer status. runInBackground returns
 * BaseController.requestInit for the stored context; onResult shows an error for any status other
 * than 200 and then passes the status with the service's session to the optional
 * SocializeClientListener, so the listener is called on failure as well.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.common.BaseAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.utils.SocializeUtils;

final class InitTask extends BaseAsyncTask
{
	InitTask(SocializeServiceImpl service, SocializeClientListener mHandler, BaseController controller,
			Context context)
	{
		this.outer = service;this.listener = mHandler;this.controller = controller;this.context = context;
	}

	final SocializeClientListener listener;

	final SocializeServiceImpl outer;

	final BaseController controller;

	final Context context;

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
		return controller.requestInit(context);
	}

	@Override
	protected void onResult(Object result)
	{
		Integer status = (Integer) result;
		super.onResult(status);

		// status is unboxed here, so the result must be a non-null Integer; the error display
		// comes before the listener call.
		if (200 != status.intValue())
		{// 失败时需要弹错误提示
			SocializeUtils.showError(context, null, status);
		}

		if (listener != null)
		{
			listener.onComplete(status.intValue(), outer.session);
		}
	}

	protected Integer computeResult()
	{
		return controller.requestInit(context);
	}

	protected void handleResult(Integer status)
	{
		super.onResult(status);

		if (200 != status.intValue())
		{// 失败时需要弹错误提示
			SocializeUtils.showError(context, null, status);
		}

		if (listener != null)
		{
			listener.onComplete(status.intValue(), outer.session);
		}
	}
}
