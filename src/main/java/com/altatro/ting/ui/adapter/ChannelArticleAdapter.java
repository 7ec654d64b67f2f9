/*
 * Builds a two-level expandable list: group headers come from groupTitles, and child rows come
 * from the channel and article lists. With exactly one title, that single group shows whichever
 * list is non-empty. With more titles, group 0 shows channels and every later group shows
 * articles. getChildrenCount and getChild hold this rule, and getChildView follows it. Header and
 * child views are reused through holders kept in each view's tag. bindItem fills a child row from
 * the shared base model fields, whether the item is a channel or an article.
 */
package com.altatro.ting.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingBaseModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.util.AppUiUtils;

import java.util.List;

public final class ChannelArticleAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * One entry per group, and its size picks the layout: exactly one title means a single group
     * fed by whichever of the other two lists is non-empty.
     */
    private List<String> groupTitles;
    private List<TingArticleModel> articles;
    private List<TingChannelModel> channels;
    private LayoutInflater inflater;

    public ChannelArticleAdapter(Context context, List<String> groupTitles, List<TingArticleModel> articles, List<TingChannelModel> channels) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.articles = articles;
        this.channels = channels;
        this.inflater = LayoutInflater.from(context);
    }
 
    public final int getGroupCount() {
        return groupTitles.size();
    }
 
    public final Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }
 
    /**
     * Ids are plain positions, so they shift when data changes; hasStableIds reports false to
     * match.
     */
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    public final boolean hasStableIds() {
        return false;
    }
 
    /**
     * Only a newly inflated header gets a fresh GroupViewHolder stored as its tag. A recycled view
     * reuses that tag, so convertView must be one this method produced.
     */
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
    	GroupViewHolder holder;
        if (convertView == null) {
        	convertView = inflater.inflate(LayoutRes.expandable_group_item, parent, false);
        	holder       = new GroupViewHolder();
        	holder.icon  = (ImageView)convertView.findViewById(AppResourceIds.group_icon);
            holder.title = (TextView) convertView.findViewById(AppResourceIds.group_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The same indicator image is set whether or not the group is expanded; isExpanded is not
        // read.
        holder.icon.setImageResource(DrawableIds.group_indicator);
        holder.title.setText(groupTitles.get(groupPosition));
        return convertView;
    }
 
    /**
     * With one title, the child comes from channels when articles is empty, else from articles
     * when channels is empty; when both lists hold items it falls through to null. With more
     * titles, group 0 reads channels and any other group reads articles.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        if (groupTitles.size() == 1) {
            if (articles.size() == 0) {
                return channels.get(childPosition);
            } else if (channels.size() == 0) {
                return articles.get(childPosition);
            }
        } else {
            return (groupPosition == 0) ? channels.get(childPosition) : articles.get(childPosition);
        }
        return null;
    }
 
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
 
    /**
     * Mirrors getChild. For example, two titles with 3 channels and 5 articles give 3 children in
     * group 0 and 5 in group 1. One title with both lists non-empty gives 0.
     */
    public final int getChildrenCount(int groupPosition) {
        if (groupTitles.size() == 1) {
            if (articles.size() == 0) {
                return channels.size();
            } else if (channels.size() == 0) {
                return articles.size();
            }
        } else {
            return (groupPosition == 0) ? channels.size() : articles.size();
        }
        return 0;
    }
  
    /**
     * Creates or reuses a ChildViewHolder through the view tag, then binds the item that the same
     * list-selection rule as getChild picks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            convertView  = inflater.inflate(LayoutRes.expandable_child_item, parent, false);
            holder       = new ChildViewHolder(this);
            holder.thumbnail = (ImageView)convertView.findViewById(AppResourceIds.item_thumbnail);
            holder.purchaseIcon = (ImageView)convertView.findViewById(AppResourceIds.item_purchase_icon);
            holder.titleText      = (TextView)convertView.findViewById(AppResourceIds.item_title);
            holder.childCountText = (TextView)convertView.findViewById(AppResourceIds.item_child_count);
            holder.downloadCountText = (TextView)convertView.findViewById(AppResourceIds.item_download_count);
            holder.updateTimeText = (TextView)convertView.findViewById(AppResourceIds.item_update_time);
            holder.dividerLayout = (LinearLayout)convertView.findViewById(AppResourceIds.item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        // Single group: binds from the empty-other list, and getChildrenCount already limits
        // childPosition to that list's range.
        if (groupTitles.size() == 1) {
            if (articles.size() == 0) {
                bindItem(childPosition, holder, channels.get(childPosition));
            }
            if (channels.size() == 0) {
                bindItem(childPosition, holder, articles.get(childPosition));
            }
        } else {
            if (groupPosition == 0) {
                // The multi-group path checks the index, so an out-of-range position leaves the
                // reused row's old content in place instead of throwing.
                if (childPosition < channels.size()) {
                    bindItem(childPosition, holder, channels.get(childPosition));
                }
            } else {
                if (childPosition < articles.size()) {
                    bindItem(childPosition, holder, articles.get(childPosition));
                }
            }
        }
        
        return convertView;
    }

    /**
     * Fills one child row from fields shared by channels and articles, so the same code serves
     * both lists.
     */
    private void bindItem(int position, ChildViewHolder holder, TingBaseModel item) {
        String image_url_thumbnail = item.image_url_thumbnail;
        if ((image_url_thumbnail == null) || ("".equals(image_url_thumbnail))) {
            holder.thumbnail.setImageResource(DrawableIds.thumbnail_placeholder);
        } else {
            // The placeholder is set before Picasso starts, so a reused row does not keep the
            // previous item's picture while loading. The URL is also kept as the view's tag.
            holder.thumbnail.setTag(image_url_thumbnail);
            holder.thumbnail.setImageResource(DrawableIds.thumbnail_placeholder);
            Picasso.with(context).load(image_url_thumbnail).placeholder(DrawableIds.thumbnail_placeholder).into(holder.thumbnail);
        }

        // The divider is visible while the channel list has an entry after this position. For
        // example, with 3 channels, position 1 gives 3 > 2 (visible) and position 2 gives
        // invisible. INVISIBLE keeps the divider's space.
        if (channels.size() > position + 1) {
            holder.dividerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLayout.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setText(item.title);
        // Fills the subscribed_number format string with child_count. The text is then hidden,
        // keeping its space, when the count is 0 or less.
        holder.childCountText.setText(String.format(context.getString(ResourceIds.subscribed_number), item.child_count));
        if (item.child_count > 0) {
            holder.childCountText.setVisibility(View.VISIBLE);
        } else {
            holder.childCountText.setVisibility(View.INVISIBLE);
        }

        holder.downloadCountText.setText(item.downloadCount());
        holder.updateTimeText.setText(AppUiUtils.formatDate(item.update_time));
        // 8 and 0 are View.GONE and View.VISIBLE, so the purchase icon appears and takes space
        // only for purchase_type 1.
        int i = 8;
        if (item.purchase_type == 1) {
            i = 0;
        }
        holder.purchaseIcon.setVisibility(i);

        // The icon image follows needPurchase and is set even while the icon is gone.
        if (!item.needPurchase()) {
            holder.purchaseIcon.setImageResource(DrawableIds.purchase_owned);
        } else {
            holder.purchaseIcon.setImageResource(DrawableIds.purchase_required);
        }
    }

    /**
     * Every child row reports itself selectable.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
