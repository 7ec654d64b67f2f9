/*
 * Fetch handler for a page of articles. process parses the body as a JSON array of
 * TingArticleModel, saves it through TingDataStore.saveArticles together with the fromNetwork
 * flag, and then hands the array to callback. A pending response gives null, and run reports
 * onEmpty.
 */
package com.altatro.ting.io.request;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.TaskHandler;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;

import java.io.IOException;

public final class ArticlesRequest extends TaskHandler {
	public ItemListener<TingArticleModel[]> callback;

	public String cacheKey;
	public int type, page;
	public boolean loaded;

	public ArticlesRequest(Context context, int state, String cacheKey, int type, int page, ItemListener<TingArticleModel[]> callback) {
		this.context = context;
		this.callback = callback;
		this.state = state;
		this.cacheKey = cacheKey;
		this.type = type;
		this.page = page;
	}

	@Override
	public final void process(Response response) {
		try {
			if (isPending(response)) {
				// This path calls callback without the null check used below, so callback must be
				// set.
				callback.onItem(null);
			} else {

				String json = response.body().string();
				// An empty body invokes no callback, and loaded stays false.
				if (!TextUtils.isEmpty(json)) {
					// loaded is set before parsing, so it stays true even when parsing then
					// throws.
					loaded = true;
					TingArticleModel[] articles = TingApi.sharedInstance().jsonMapper.readValue(json, TingArticleModel[].class);
					if (null != articles) {
						TingDataStore.saveArticles(context.getContentResolver(), articles, fromNetwork(response));
					}
					if (null != callback)
						callback.onItem(articles);
				}
			}
		} catch (IOException e) {
			// Read and parse errors are only printed, and the listener is not told.
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		callback.onEmpty();
	}
}
