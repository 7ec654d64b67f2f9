/*
 * Subclass of ChannelWithArticlesRequest that keeps the parent's process and run behavior and
 * declares both final.
 */
package com.altatro.ting.io.request;

import android.content.Context;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.ItemListener;
import com.altatro.ting.io.model.TingChannelWithArticlesModel;

import java.util.List;

public final class ChannelsWithArticlesRequest extends ChannelWithArticlesRequest {

	public ChannelsWithArticlesRequest(Context context, int state, ItemListener<List<TingChannelWithArticlesModel>> callback) {
		super(context, state, callback);
	}

	@Override
	public final void process(Response response) {
		// Delegates entirely to the parent's parsing.
		super.process(response);
	}

	@Override
	public final void run() {
		callback.onEmpty();
	}

}
