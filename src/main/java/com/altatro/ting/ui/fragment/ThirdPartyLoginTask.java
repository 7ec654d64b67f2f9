/*
 * Runs a third-party login off the UI thread and returns the result on it. The first argument
 * picks weibo or qq, the second goes to the matching login manager method, and the boolean ends up
 * in the fragment's onLoginResult.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

final class ThirdPartyLoginTask extends AsyncTask<String, Void, Boolean> {
	final LoginWebFragment fragment;

	private ThirdPartyLoginTask(LoginWebFragment fragment) {
		this.fragment = fragment;
	}

	protected final Boolean doInBackground(String[] params) {
		return loginInBackground(params);
	}

	protected final void onPostExecute(Boolean result) {
		onLoginResult(result);
	}

	protected final Boolean loginInBackground(String... args) {
		boolean success = false;
		try {
			// Set before the attempt, so it is true even when the login fails or throws.
			fragment.loginCompleted = true;
			String type = args[0];
			if (type.equals("weibo")) {
				success = fragment.loginManager.loginWithWeibo(args[1]);
			} else if (type.equals("qq")) {
				success = fragment.loginManager.loginWithQq(args[1]);
			}
		} catch (Exception e) {
			// An exception, like an unknown type, leaves the result false.
			e.printStackTrace();
		}
		return success;
	}
	
	protected final void onLoginResult(Boolean result) {
		fragment.onLoginResult(result);
	}

	ThirdPartyLoginTask(LoginWebFragment fragment, byte unused) {
		this(fragment);
	}
}
