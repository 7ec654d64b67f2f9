/*
 * Channel model with an article array; neither constructor fills articles.
 */
package com.altatro.ting.io.model;

import android.database.Cursor;

public class TingChannelWithArticlesModel extends TingChannelModel {
    public TingArticleModel[] articles;

    public TingChannelWithArticlesModel(){
        super();
    }

    public TingChannelWithArticlesModel(Cursor cursor){
        super(cursor);
    }
}
