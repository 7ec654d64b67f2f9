/*
 * Parses the homepage JSON into recommended articles, recommended tags and ads, and always
 * delivers the result when the body is non-empty. When fromNetwork holds, it also saves the
 * recommended channels, the articles and each tag's channels, sets resourceUpdated, and updates
 * the VIP flag if the response carries one. Pending responses and empty bodies give null.
 */
package com.altatro.ting.io.request;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.TaskHandler;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.AdResponseModel;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.model.TingHomepageModel;
import com.altatro.ting.io.model.TingTagModel;
import com.altatro.ting.util.UserManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Parses the homepage; the store and VIP flag are updated only when fromNetwork holds.
 */
public final class HomepageRequest extends TaskHandler {
	public ItemListener<TingHomepageModel> callback;

	public HomepageRequest(Context context, int state, ItemListener<TingHomepageModel> callback) {
		this.context = context;
		this.callback = callback;
		this.state = state;
	}

	@Override
	public final void process(Response response) {
		try {
			// Without a context nothing can be saved, so the method returns and no callback runs.
			if (null == context)
				return;
			if (isPending(response)) {
				callback.onItem(null);
			} else {

				TingHomepageModel homepage = new TingHomepageModel();

				String json = response.body().string();
				if (TextUtils.isEmpty(json)) {
					callback.onItem(null);
				} else {
					ObjectMapper mapper = TingApi.sharedInstance().jsonMapper;
					JsonNode homepageNode = mapper.readTree(json);
					// path is used so that an absent key yields a missing node rather than null.
					JsonNode articlesNode = homepageNode.path("recommendArticle");
					JsonNode tagsNode = homepageNode.path("recommendTag");

					homepage.recommendArticle = mapper.treeToValue(articlesNode, TingArticleModel[].class);
					homepage.recommendTag = mapper.treeToValue(tagsNode, TingTagModel[].class);
					homepage.ads = mapper.treeToValue(homepageNode.path("ads"), AdResponseModel[].class);

					// When fromNetwork is false the parsed homepage is still delivered, but nothing
					// is saved and resourceUpdated is not set.
					if (fromNetwork(response)) {
						// resourceUpdated tells the listener that this homepage came with
						// fromNetwork true and refreshed the store.
						homepage.resourceUpdated = true;

						JsonNode channelsNode = homepageNode.path("recommendArticleChannel");
						// Update channels
						TingChannelModel[] channels = mapper.treeToValue(channelsNode, TingChannelModel[].class);
						// The fromNetwork(response) passed to saveArticles below is always true
						// within this branch.
						TingDataStore.saveChannels(context.getContentResolver(), channels);

						// Update articles cache
						TingDataStore.saveArticles(context.getContentResolver(), homepage.recommendArticle, fromNetwork(response));

						// Update tags cache
						for (TingTagModel tag : homepage.recommendTag) {
							TingDataStore.saveChannels(context.getContentResolver(), tag.channel_list);
						}

						// The VIP flag is changed only when the key is present; otherwise it is
						// left as it was.
						if (homepageNode.has("isvip")) {
							boolean isvip = homepageNode.get("isvip").asBoolean();
							UserManager.setVip(isvip);
						}

					}

					if (null != callback)
						callback.onItem(homepage);

				}

			}
		} catch (IOException e) {
			// A read or parse failure is printed and no callback runs.
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		callback.onEmpty();
	}
}
