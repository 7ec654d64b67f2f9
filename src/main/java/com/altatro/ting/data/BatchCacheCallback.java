/*
 * Receives a channel's articles from getArticlesByChannel, by way of TingDataStore.cacheChannel.
 * It marks those articles for offline caching in one batch and reports a user-facing message
 * through the StatusCallback with success true.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;
import android.content.Context;

import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingArticleModel;

import java.util.ArrayList;
import java.util.List;

final class BatchCacheCallback implements ResultCallback<ArrayList<TingArticleModel>> {
    final StatusCallback callback;
    final ContentResolver resolver;

    BatchCacheCallback(ContentResolver resolver,StatusCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, ArrayList<TingArticleModel> articles) {
        // Only the uuids are passed on, because TingDataStore.cacheArticles reloads the rows
        // itself.
        List<String> uuids = new ArrayList<String>();
        for(int i=0;i<articles.size();i++) {
            TingArticleModel m = articles.get(i);
            uuids.add(m.uuid);
        }

        int count = cacheArticles(uuids);
        Context context = JniApi.appcontext;
        String text = String.format(context.getString(ResourceIds.channel_cache_queued),count);
        // cacheArticles counts only stored rows with item_type 0, so a shortfall means some
        // articles were not queued. For example, 10 uuids with 7 counted give the queued message
        // for 7 followed by the skipped note.
        if(count < uuids.size())
        {
            text += "\n\n";
            text += context.getString(ResourceIds.channel_cache_skipped);
        }
        callback.onComplete(true, text);

    }

    private int cacheArticles(List<String> uuids) {
        return  TingDataStore.cacheArticles(resolver,uuids.toArray(new String[uuids.size()]));
    }

}
