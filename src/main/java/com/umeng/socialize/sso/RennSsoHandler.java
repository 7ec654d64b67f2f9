/*
 * Adapts the Renren SDK client to the SsoHandler contract so that Renren login can run as single
 * sign-on. The constructor stores the three credentials and obtains the client. authorize
 * re-checks the credentials, initializes the client, installs a login listener and starts login.
 * That listener turns the SDK result into a Bundle for the caller's auth listener. Sharing,
 * activity results and SSO finish are empty here, and isAppSupported gates use on the installed
 * Renren app's version through a local part-by-part comparison.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renn.rennsdk.AccessToken;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennClient.LoginListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SocializeSession;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.PackageUtils;
import com.umeng.socialize.utils.SocializeLog;

/**
 * 人人SSO单点登陆处理。
 */
public class RennSsoHandler extends SsoHandler {
	private static final String TAG = RennSsoHandler.class.getName();
	private String appId;
	private String appKey;
	private String secret;
	protected RennClient rennClient = null;

	public RennSsoHandler(Context context, String appId, String appKey,
			String secret) {
		// The application context is kept instead of the passed one, so the handler never holds an
		// Activity.
		this.context = context.getApplicationContext();
		this.appId = appId;
		this.appKey = appKey;
		this.secret = secret;
		rennClient = RennClient.getInstance(this.context);

		// Missing credentials only log an error here; authorize reports them to the listener
		// instead of failing construction.
		if (!isConfigured()) {
			SocializeLog
					.e(TAG,
							"请设置人人SSO授权时必须的APP ID，APP Key，Secret.否则将不能SSO授权.");
		}
	}

	@Override
	protected ShareContent getShareContent() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.sso.SsoHandler#authorize(android.app.Activity, com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener)
	 */
	@Override
	public final void authorize(Activity activity,
			final SocializeListeners.UMAuthListener listener) {

		if(activity!=null){
			// A null activity keeps the constructor's context but is still passed to login below.
			context = activity.getApplicationContext();
		}
		
		// This check comes before any listener callback, so onStart never fires for an
		// unconfigured handler.
		if (!isConfigured()) {
			listener.onError(
					new SocializeException("人人SSO时APP ID、APP Key、Secret为空"),
					SHARE_MEDIA.RENREN);
			return;
		}
		// Returns silently, with no listener callback, when the client instance is null.
		if (rennClient == null) {
			return;
		}
		// Credentials and scope are set again on every authorize call, before the listener is
		// installed and login starts.
		rennClient.init(appId, appKey, secret);
		rennClient.setScope("publish_feed status_update photo_upload publish_share");
		listener.onStart(SHARE_MEDIA.RENREN);
		// The login listener is replaced on each call, so only the latest authorize call's
		// listener receives results.
		rennClient.setLoginListener(new LoginListener() {
			@Override
			public void onLoginSuccess() {
				AccessToken accessToken = rennClient
						.getAccessToken();
				Bundle bundle = new Bundle();
				// All values are stored as strings; uid and expiresIn become text by concatenation
				// with an empty string.
				bundle.putString("access_token", accessToken.accessToken);
				bundle.putString("uid", rennClient.getUid() + "");
				bundle.putString("expires_in", accessToken.expiresIn + "");
				bundle.putString("refresh_token", accessToken.refreshToken);
				listener.onComplete(bundle, SHARE_MEDIA.RENREN);
			}

			@Override
			public void onLoginCanceled() {
				// Cancel maps to onCancel; no error callback is wired in this listener.
				listener.onCancel(SHARE_MEDIA.RENREN);
			}
		});
		rennClient.login(activity);
	}
		 

	private boolean isConfigured() { // 正确的配置了
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
				&& !TextUtils.isEmpty(secret);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.sso.SsoHandler#doShare(com.umeng.socialize.bean.ShareContent, com.umeng.socialize.bean.SocializeSession, com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener)
	 */
	@Override
	protected final void doShare(ShareContent shareContent,
			SocializeSession socializeSession,
			SnsPostListener snsPostListener) {
		
	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.sso.SsoHandler#isAppSupported()
	 */
	@Override
	public final boolean isAppSupported() {
		// True only when the Renren client is installed and its version name is greater than
		// "5.9.3", compared numerically part by part; a null version gives false.
		String appVersion = PackageUtils.getAppVersion("com.renren.mobile.android",
				context);
		return PackageUtils
				.isAppInstalled("com.renren.mobile.android", context)
				&& (appVersion != null && (compareVersion(appVersion, "5.9.3") > 0 ? true
						: false));
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = leadingNumber(x, i) - leadingNumber(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * Reads at most 9 leading digits of part i, so parseInt cannot overflow int. "4-beta" gives 4,
	 * "rc" gives 0, and an index past the end gives 0.
	 */
	private static int leadingNumber(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String p = parts[i].trim();
		int end = 0;
		while (end < p.length() && end < 9 && p.charAt(end) >= '0' && p.charAt(end) <= '9') {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(p.substring(0, end));
	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.sso.SsoHandler#isSsoOnly()
	 */
	@Override
	public final boolean isSsoOnly() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.sso.SsoHandler#onSsoFinish(boolean)
	 */
	@Override
	protected final void onSsoFinish(boolean isSuccess) {
		
	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.sso.SsoHandler#getPlatformCode()
	 */
	@Override
	public final int getPlatformCode() {
		// This code matches SHARE_MEDIA.RENREN, the media reported in every listener callback
		// above.
		return SHARE_MEDIA.RENREN.getCode();
	}

}
