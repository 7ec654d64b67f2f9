/*
 * Receives an article loaded for a RepeatActivity, saves it through TingDataStore.syncArticle with
 * the flag true, and passes the same model to an ArticleSaveCallback, which carries on the loading
 * chain.
 */
package com.altatro.ting.ui;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;

final class ArticleResultCallback implements ResultCallback {
	
	/**
	 * Held so the save step can reach the activity's content resolver and its fields.
	 */
	final RepeatActivity activity;
	
	ArticleResultCallback(RepeatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(boolean b, Object data) {
		// data must be a TingArticleModel; the flag b is not consulted.
		TingArticleModel model = (TingArticleModel) data;
		loadArticleModel(model);
	}

	public final void loadArticleModel(TingArticleModel model) {
		TingDataStore.syncArticle(activity.getContentResolver(), model, true, new ArticleSaveCallback(this, model));
	}

}
