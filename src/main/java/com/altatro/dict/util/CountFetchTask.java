package com.altatro.dict.util;

import android.os.AsyncTask;

import com.altatro.dict.DictStore;

public final class CountFetchTask extends AsyncTask<String, Integer, Integer> {
	private CountListener listener;

	@Override
	protected Integer doInBackground(String... params) {
		return fetchCount();
	}

	/**
	 * Cleared on the UI thread whenever a task finishes; this class never sets it to true.
	 */
	public static boolean running = false;

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		running = false;
		if (this.listener != null)
			this.listener.onCountFetched(result);
	}

	protected static Integer fetchCount() {
		try {
			return DictStore.getInstance().count();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure reports 0, so the listener cannot tell an error from an empty store.
		return 0;
	}

	public CountFetchTask(CountListener listener) {
		this.listener = listener;
	}

}
