/*
 * Runs a CustomizeManager sync off the main thread and hands its integer result to a
 * ResultCallback on the main thread. The static running flag is cleared before the listener runs.
 * With a null listener the result is simply dropped.
 */
package com.altatro.dict.util;

import android.os.AsyncTask;

import com.altatro.dict.CustomizeManager;

public final class CountFetchTask extends AsyncTask<String, Integer, Integer> {
	private ResultCallback<Integer> listener;

	@Override
	protected Integer doInBackground(String... params) {
		return fetchCount();
	}

	public static boolean running = false;

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		running = false;
		if (this.listener != null)
			this.listener.onResult(result);
	}

	protected static Integer fetchCount() {
		try {
			return CustomizeManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure reports 0, the same as a sync that has no message to show.
		return 0;
	}

	public CountFetchTask(ResultCallback<Integer> listener) {
		this.listener = listener;
	}

}
