/*
 * This is the second step of RepeatActivity's article loading chain. Once the sync completes, it
 * asks TingApi for sentence translations. Then, on the UI thread, it stores the model in the
 * activity and builds the recording list. updateView parses the translations and opens the article
 * in the player service without autoplay. It then pairs each sentence with a translation line by
 * matching timestamps, loads the saved recordings and installs the adapter. It reads and writes
 * the activity's article, playerService, adapter and listView fields directly.
 */
package com.altatro.ting.ui;

import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.RecordingModel;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.ui.adapter.RecordingAdapter;

final class ArticleSaveCallback implements StatusCallback {
	
	final TingArticleModel model;
	final ArticleResultCallback owner;

	ArticleSaveCallback(ArticleResultCallback owner, TingArticleModel model) {
		this.owner = owner;
		this.model = model;
	}
	
	@Override
	public final void onComplete(boolean b, String content) {
		// The sync result flag and content are not consulted, so the translation request starts
		// whatever the outcome.
		TingApi.sharedInstance().fetchSentenceTranslation(model, new StatusCallback() {
			@Override
			public final void onComplete(boolean b, String content) {
				// The UI work is posted with runOnUiThread because updateView touches the ListView
				// and its adapter.
				owner.activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						owner.activity.article = model;
						updateView();
					}
				});
			}
		});
	}

	final void updateView() {
		if (owner.activity.article != null) {
			MediaUtility.parseTranslation(owner.activity.article);
		}
		
		if (owner.activity.article != null) {
			// Autoplay is cleared before opening, so the article loads without starting playback;
			// RepeatActivity restores the preference when it unbinds.
			owner.activity.playerService.autoPlayOnStart = false;
			owner.activity.playerService.openArticle(owner.activity.article.uuid);
		}

		if (owner.activity.article != null) {
			owner.activity.adapter = new RecordingAdapter(owner.activity, owner.activity.article, owner.activity.listView);
			String translation = null;
	    	if (owner.activity.article.translation_lines != null && owner.activity.article.translation_lines.size() > 0) {
	    		translation = owner.activity.article.translation_lines.get(0).text;
	    	}
	    	int index2 = 1;
			for (int index =0; index<owner.activity.article.sentences.size(); index++) {
				RecordingModel item = new RecordingModel();
				item.text = owner.activity.article.sentences.get(index).trim();
				if (owner.activity.article.translation_lines != null && owner.activity.article.translation_lines.size() > index2) {
					// a new translation line starts at this sentence: the previous sentence gets the pending one
					if (index > 0 && owner.activity.article.translation_lines.get(index2).timestamp.equals(owner.activity.article.timestamps[index])) {
						owner.activity.adapter.recordings.get(index-1).translation = translation;
						translation = owner.activity.article.translation_lines.get(index2).text;
						index2++;
					}
				}
				item.index = index;
				owner.activity.adapter.recordings.add(item);
			}
			// Gives the last pending translation line to the final sentence.
			if (translation != null) {
				owner.activity.adapter.recordings.get(owner.activity.adapter.recordings.size()-1).translation = translation;
			}

			// Called only after every sentence has been added, with the same list the adapter
			// displays.
			TingDataStore.loadRecordings(owner.activity.getContentResolver(), owner.activity.article.uuid, owner.activity.adapter.recordings);			
			
			owner.activity.listView.setAdapter(owner.activity.adapter);
			if (owner.activity.adapter.recordings.size() > 0) {
				owner.activity.adapter.notifyDataSetChanged();
			}
		}
		

	}

}
