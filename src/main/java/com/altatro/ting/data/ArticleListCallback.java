/*
 * Handles the remote article page that getArticlesByChannel requests when the local store holds
 * fewer articles than the channel count.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingArticleModel;

import java.util.ArrayList;
import java.util.Arrays;

final class ArticleListCallback implements ItemListener<TingArticleModel[]> {
    final ResultCallback callback;
    final ArrayList models;

    ArticleListCallback(ResultCallback callback,ArrayList models) {

        this.callback = callback;
        this.models = models;
    }

    @Override
    public void onItem(TingArticleModel[] object) {
        // A fresh list copied from the server array is returned in place of the local list.
        ArrayList<TingArticleModel> newModels = new ArrayList<TingArticleModel>(Arrays.asList(object));
        callback.onResult(true, newModels);
    }

    @Override
    public void onEmpty() {
        // When the server sends nothing, the locally stored articles are the fallback; an empty
        // local list reports failure with null.
        if(models.size() > 0)
        {
            callback.onResult(true, models);
        }
        else {
            callback.onResult(false, null);
        }
    }
}
