/*
 * Fetches channels as a JSON array of TingChannelModel and delivers them to callback. Data for
 * which fromNetwork holds is saved with TingDataStore.saveChannels first. A pending response gives
 * null, and run reports onEmpty.
 */
package com.altatro.ting.io.request;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.TaskHandler;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingChannelModel;

import java.io.IOException;

/**
 * Fetches channels; silentOnMiss suppresses delivery of data for which fromNetwork is false.
 */
public final class ChannelsRequest extends TaskHandler {
	public ItemListener<TingChannelModel[]> callback;

	public boolean loaded;
	public String cacheKey;
	/**
	 * process does not read cacheKey, type, page or limit; they are only kept on the request.
	 */
	public int type, page, limit;
	public boolean silentOnMiss;

	public ChannelsRequest(Context context, int state, String cacheKey, int limit, int type, int page, boolean silentOnMiss,
			ItemListener<TingChannelModel[]> callback) {
		this.context = context;
		this.callback = callback;
		this.state = state;
		this.cacheKey = cacheKey;
		this.type = type;
		this.page = page;
		this.limit = limit;
		this.silentOnMiss = silentOnMiss;
	}

	@Override
	public final void process(Response response) {
		try {

			if (isPending(response)) {
				callback.onItem(null);
			} else {

				String json = response.body().string();
				if (TextUtils.isEmpty(json)) {
					// An empty body gives null, except when state is 2, in which case no callback
					// runs.
					if (state != 2) {
						callback.onItem(null);
					}
				} else {
					// loaded is set before parsing, so a parse failure still leaves it true.
					loaded = true;
					TingChannelModel[] channels = TingApi.sharedInstance().jsonMapper.readValue(json, TingChannelModel[].class);
					// Only data for which fromNetwork holds is saved; otherwise, with silentOnMiss,
					// the listener is skipped entirely.
					if (fromNetwork(response)) {
						TingDataStore.saveChannels(context.getContentResolver(), channels);
					} else {
						if (silentOnMiss)
							return;
					}
					if (null != callback)
						callback.onItem(channels);
				}
			}
		} catch (IOException e) {
			// Read and parse errors are printed without notifying the listener.
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		callback.onEmpty();
	}
}
