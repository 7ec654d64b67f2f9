/*
 * Parses a JSON array in which each element holds a "channel" object and an "articles" array. Each
 * element becomes one TingChannelWithArticlesModel with its articles attached, and the whole list
 * is delivered through onItem. Pending responses and empty bodies go to onEmpty. Nothing is saved
 * to the data store.
 */
package com.altatro.ting.io.request;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.TaskHandler;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelWithArticlesModel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChannelWithArticlesRequest extends TaskHandler {
	public ItemListener<List<TingChannelWithArticlesModel>> callback;

	public ChannelWithArticlesRequest(Context context, int state, ItemListener<List<TingChannelWithArticlesModel>> callback) {
		this.context = context;
		this.callback = callback;
		this.state = state;
	}

	@Override
	public void process(Response response) {
		try {
			if (isPending(response)) {
				callback.onEmpty();
			} else {
				String json = response.body().string();
				if (TextUtils.isEmpty(json)) {
					callback.onEmpty();
				} else {
					// A non-empty payload without fromNetwork calls no callback at all.
					if (fromNetwork(response)) {
						List<TingChannelWithArticlesModel> TingChannelWithArticles = new ArrayList<TingChannelWithArticlesModel>();
						ObjectMapper mapper = TingApi.sharedInstance().jsonMapper;
						JsonNode homepageNode = mapper.readTree(json);
						// For example, [{"channel":{...},"articles":[a,b]}] gives a list of one
						// channel carrying two articles.
						for (int i = 0; i < homepageNode.size(); i++) {
							JsonNode item = homepageNode.get(i);
							TingChannelWithArticlesModel homepage = mapper.treeToValue(item.get("channel"),
									TingChannelWithArticlesModel.class);
							homepage.articles = mapper.treeToValue(item.get("articles"), TingArticleModel[].class);
							TingChannelWithArticles.add(homepage);
						}
						callback.onItem(TingChannelWithArticles);
					}
				}
			}
		} catch (IOException e) {
			// Parse errors are printed and no callback runs.
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// run reports onEmpty, the same as a pending response.
		callback.onEmpty();
	}

}
