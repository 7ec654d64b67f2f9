/*
 * Returns the raw response body as a string. process gives the listener null for a pending
 * response and the body text otherwise. run also gives null. The constructors differ only in which
 * of state, key, names and indexes they set, and process reads none of these.
 */
package com.altatro.ting.io.request;

import android.content.Context;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.TaskHandler;

public final class StringRequest extends TaskHandler {
	private ItemListener<String> callback;
	private String result;

	public int[] indexes;
	public String[] names;
	public String key;

	public StringRequest(Context context, int state, String key, ItemListener<String> callback) {
		this.context = context;
		this.state = state;
		this.key = key;
		this.callback = callback;
	}

	/**
	 * state keeps its default value here.
	 */
	public StringRequest(Context context, ItemListener<String> callback) {
		this.context = context;
		this.callback = callback;
	}

	public StringRequest(Context context, int state, ItemListener<String> callback) {
		this.context = context;
		this.state = state;
		this.callback = callback;
	}

	public StringRequest(Context context, int state, String[] names, int[] indexes, ItemListener<String> callback) {
		this.context = context;
		this.state = state;
		this.callback = callback;
		if (null != names)
			this.names = names;
		if (null != indexes)
			this.indexes = indexes;
	}

	@Override
	public final void process(Response response) {
		try {
			if (isPending(response)) {
				callback.onItem(null);
			} else {
				// The body is kept in result as well as passed to callback.
				result = response.body().string();
				if (null != callback)
					callback.onItem(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		// Unlike the other requests, run reports null through onItem instead of calling onEmpty.
		callback.onItem(null);
	}
}
