/*
 * Shows channels as groups and each channel's article array as that group's children in an
 * expandable list. Group headers show the channel title. Child rows are bound through
 * ArticleViewHolder with its second flag false, and each bind attaches listeners that capture the
 * child's article. Clicks land in onArticleClick, which opens a cached article or asks
 * TingDataStore to cache it and then redraws. The channels list is held by reference, so the
 * caller's changes to it show after notifyDataSetChanged.
 */
package com.altatro.ting.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelWithArticlesModel;
import com.altatro.ting.ui.view.ArticleViewHolder;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.data.TingDataStore;

import java.util.List;

public final class ChannelExpandableAdapter extends BaseExpandableListAdapter {
    private FragmentActivity activity;
    /**
     * Each channel's articles array must be non-null, because child counts and child lookups read
     * its length and elements directly.
     */
    public List<TingChannelWithArticlesModel> channels;
    private LayoutInflater inflater;

    public ChannelExpandableAdapter(FragmentActivity activity, List<TingChannelWithArticlesModel> channels) {
        this.activity = activity;
        this.channels = channels;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public final int getGroupCount() {
        return this.channels.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // An empty list gives null instead of throwing; with a non-empty list a bad index still
        // throws.
        return this.channels.size() == 0 ? null : this.channels.get(groupPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Ids are just positions, consistent with hasStableIds returning false.
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A header view is judged reusable only by being non-null; a recycled one is assumed to
        // carry the GroupViewHolder tag set here.
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutRes.channelGroupHeader, parent, false);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(AppResourceIds.groupTitle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String title = this.channels.get(groupPosition).title;
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // passing null to setText.
        holder.title.setText("" + title);
        return convertView;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return this.channels.size() == 0 ? null : this.channels.get(groupPosition).articles[childPosition];
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Every group has zero children when there are no channels, matching getGroup's empty-list
        // guard.
        return this.channels.size() == 0 ? 0 : this.channels.get(groupPosition).articles.length;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TingArticleModel article = this.channels.get(groupPosition).articles[childPosition];
        ArticleViewHolder viewHolder = null;
        // Reuses a view only when its tag is exactly an ArticleViewHolder, otherwise inflates a
        // fresh article row.
        if (!(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != ArticleViewHolder.class)) {
            viewHolder = (ArticleViewHolder) convertView.getTag();
        } else {
            convertView = null;
        }
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(LayoutRes.articleListItem, null, false);
        }
        if (viewHolder == null) {
            viewHolder = new ArticleViewHolder(convertView, false);
        }
        viewHolder.bind(article, this.activity);
        // Listeners are recreated on each bind so a recycled row clicks through to its current
        // article.
        viewHolder.actionButton.setOnClickListener(new ChannelActionListener(this, article));
        viewHolder.itemView.setOnClickListener(new ChannelItemListener(this, article));
        return convertView;
    }

    /**
     * Private twin of getChildView that binds an article given directly.
     */
    private View bindChildView(View convertView, TingArticleModel article) {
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
            viewHolder = new ArticleViewHolder(convertView, false);
        }
        viewHolder.bind(article, this.activity);
        viewHolder.actionButton.setOnClickListener(new ChannelActionListener(this, article));
        viewHolder.itemView.setOnClickListener(new ChannelItemListener(this, article));
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Unlike ArticleListAdapter there is no offline branch: a cached article always opens through
     * the default openItem. An uncached one is queued when offline_cache is 1 and cached directly
     * otherwise, and then the list redraws.
     */
    public final void onArticleClick(TingArticleModel model) {
        if (model.isCached()) {
            AppUiUtils.openItem(this.activity, model);
            return;
        }
        if (model.offline_cache == 1) {
            TingDataStore.queueOfflineCache(this.activity.getContentResolver(), model);
        } else {
            TingDataStore.cacheArticle(this.activity.getContentResolver(), model);
        }
        super.notifyDataSetChanged();
    }
}
