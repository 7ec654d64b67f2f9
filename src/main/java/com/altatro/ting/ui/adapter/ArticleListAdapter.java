/*
 * Backs a list of articles held in the public articles list, inflating or reusing a row per
 * position and binding it through ArticleViewHolder. Each bind attaches two new click listeners
 * that capture that row's article and route clicks back to onArticleClick. A click either opens a
 * cached article or asks TingDataStore to fetch it, then redraws the list. Callers fill articles
 * and cachedUuids directly and then call notifyDataSetChanged for rows to update.
 */
package com.altatro.ting.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.ui.view.ArticleViewHolder;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.data.TingDataStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ArticleListAdapter extends BaseAdapter {
    private FragmentActivity activity;
    public List<TingArticleModel> articles;
    /**
     * UUIDs whose rows show the cached-article icon on the cover image; membership is checked on
     * each bind, so changes appear the next time a row is bound.
     */
    public HashSet<String> cachedUuids = new HashSet<>();
    /**
     * Decides two things: whether the view holder is built with its second flag true (only when
     * not offline), and which openItem call a cached article gets.
     */
    public boolean offlineMode;

    public ArticleListAdapter(FragmentActivity activity, boolean offlineMode) {
        this.activity = activity;
        this.articles = new ArrayList();
        this.offlineMode = offlineMode;
    }

    @Override
    public final int getCount() {
        return this.articles.size();
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions yield null rather than throwing.
        return position < this.articles.size() ? this.articles.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup vg) {
        // Positions past the list end skip binding and return convertView as given, which may be
        // null.
        if (position < this.articles.size()) {
            TingArticleModel model = this.articles.get(position);
            ArticleViewHolder viewHolder = null;
            // A recycled view is reused only if its tag is exactly an ArticleViewHolder; otherwise
            // it is dropped so a fresh row is inflated.
            if (!(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != ArticleViewHolder.class)) {
                viewHolder = (ArticleViewHolder) convertView.getTag();
            } else {
                convertView = null;
            }
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(LayoutRes.articleListItem, null, false);
            }
            if (viewHolder == null) {
                viewHolder = new ArticleViewHolder(convertView, !this.offlineMode);
            }
            viewHolder.bind(model, this.activity);
            // Applied after bind so the cached icon overrides whatever cover image bind set.
            if (this.cachedUuids.contains(model.uuid)) {
                viewHolder.coverImage.setImageResource(DrawableIds.cachedArticleIcon);
            }
            // New listeners on every bind keep a click tied to this position's article, not the
            // one the recycled view showed before.
            viewHolder.actionButton.setOnClickListener(new ArticleActionListener(this, model));
            viewHolder.itemView.setOnClickListener(new ArticleItemListener(this, model));
        }
        return convertView;
    }

    /**
     * Same binding as getView but for an article given directly rather than taken from articles,
     * for callers that lay out rows themselves.
     */
    public final View bindView(View convertView, TingArticleModel model) {
        ArticleViewHolder viewHolder = null;
        if (!(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != ArticleViewHolder.class)) {
            viewHolder = (ArticleViewHolder) convertView.getTag();
        } else {
            convertView = null;
        }
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(LayoutRes.articleListItem, null, false);
        }
        if (viewHolder == null) {
            viewHolder = new ArticleViewHolder(convertView, !this.offlineMode);
        }
        viewHolder.bind(model, this.activity);
        if (this.cachedUuids.contains(model.uuid)) {
            viewHolder.coverImage.setImageResource(DrawableIds.cachedArticleIcon);
        }
        viewHolder.actionButton.setOnClickListener(new ArticleActionListener(this, model));
        viewHolder.itemView.setOnClickListener(new ArticleItemListener(this, model));
        return convertView;
    }

    /**
     * Cached articles open at once, and in offline mode openItem gets the flags false, false,
     * true. Uncached articles are queued when offline_cache is 1 and cached directly otherwise,
     * and then the list redraws so the row can show its new state.
     */
    public final void onArticleClick(TingArticleModel model) {
        if (model.isCached()) {
            if (this.offlineMode) {
                AppUiUtils.openItem(this.activity, model, false, false, true);
                return;
            } else {
                AppUiUtils.openItem(this.activity, model);
                return;
            }
        }
        if (model.offline_cache == 1) {
            TingDataStore.queueOfflineCache(this.activity.getContentResolver(), model);
        } else {
            TingDataStore.cacheArticle(this.activity.getContentResolver(), model);
        }
        notifyDataSetChanged();
    }
}
