/*
 * Shows titled groups whose tags are laid out two per row; each half loads a thumbnail with
 * Picasso and opens its tag on click. titles and tagRows are parallel lists indexed by group
 * position. titles gives the header text, and the tag array at the same index is split into rows
 * of a left and a right tag. Both lists are kept as passed, not copied, so callers must keep them
 * the same length. Rows are recycled through TagPairHolder, so every bind resets image, title,
 * visibility and click listener.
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
import com.altatro.ting.io.model.TingTagModel;
import com.altatro.ting.ui.TabActivity;
import com.altatro.ting.util.AppUiUtils;

import java.util.List;

public final class TagPairExpandableAdapter extends BaseExpandableListAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<String> titles;
	private List<TingTagModel[]> tagRows;
	public boolean compact;

	public TagPairExpandableAdapter(Context context,
			List<String> titles,
			List<TingTagModel[]> tagRows) {
		this.context = context;
		this.tagRows = tagRows;
		this.titles = titles;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getGroupCount() {
		return this.titles.size();
	}

	public final Object getGroup(int groupPosition) {
		return this.titles.get(groupPosition);
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(LayoutRes.category_group_header, parent, false);
			holder = new GroupViewHolder();
			holder.icon = (ImageView) convertView.findViewById(AppResourceIds.group_icon);
			holder.title = (TextView) convertView.findViewById(AppResourceIds.group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Every group header gets the same icon.
		holder.icon.setImageResource(DrawableIds.category_group_icon);
		holder.title.setText(this.titles.get(groupPosition));
		return convertView;
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return this.tagRows.get(groupPosition)[childPosition];
	}

	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// two tags per row
	public final int getChildrenCount(int groupPosition) {
		// Rounds up: 5 tags give 2 full rows plus a half row, so 3; 4 tags give 2.
		return this.tagRows.get(groupPosition).length % 2 == 0 ? this.tagRows.get(groupPosition).length / 2 : this.tagRows.get(groupPosition).length / 2 + 1;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TagPairHolder holder;
		final TingTagModel leftTag;
		View row;
		if (convertView == null) {
			row = this.inflater.inflate(LayoutRes.tag_pair_item, parent, false);
			holder = new TagPairHolder(this);
			holder.leftImage = 
					((ImageView) row.findViewById(AppResourceIds.left_image));
			holder.rightImage = 
					((ImageView) row.findViewById(AppResourceIds.right_image));
			holder.leftTitle = 
					((TextView) row.findViewById(AppResourceIds.left_title));
			holder.rightTitle = 
					((TextView) row.findViewById(AppResourceIds.right_title));
			holder.leftContainer = 
					((LinearLayout) row.findViewById(AppResourceIds.left_container));
			holder.rightContainer = 
					((LinearLayout) row.findViewById(AppResourceIds.right_container));
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (TagPairHolder) row.getTag();
		}

		// Row r shows tags 2r and 2r+1; with 5 tags, row 2 shows tag 4 on the left and no right
		// tag.
		leftTag = this.tagRows.get(groupPosition)[childPosition * 2];
		holder.leftImage.setTag(leftTag.image_url_thumbnail);
		
		Picasso.with(this.context)
				.load(leftTag.image_url_thumbnail)
				.placeholder(DrawableIds.image_placeholder)
				.into(holder.leftImage);
		holder.leftTitle.setText(leftTag.title);
		// The listener is set on every bind because a recycled row still holds the listener of its
		// previous tag. leftTag is final so the anonymous class can capture it.
		holder.leftContainer.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// context must be a TabActivity for this cast to succeed.
				AppUiUtils.openItem((TabActivity) context,
						leftTag);
			}
		});
		// Only the last row of an odd-sized group lacks a right tag; INVISIBLE keeps the right
		// half's space in the row.
		if ((this.tagRows.get(groupPosition).length % 2 != 0)
				&& (isLastChild)) {
			holder.rightContainer.setVisibility(View.INVISIBLE);
		} else {
			final TingTagModel rightTag = this.tagRows.get(groupPosition)[(1 + childPosition * 2)];
			// Visibility is reset because a recycled row may have been the hidden last row of an
			// odd group.
			holder.rightContainer.setVisibility(View.VISIBLE);
			holder.rightImage.setTag(rightTag.image_url_thumbnail);

			Picasso.with(this.context)
					.load(rightTag.image_url_thumbnail)
					.placeholder(DrawableIds.image_placeholder)
					.into(holder.rightImage);
			holder.rightTitle.setText(rightTag.title);

			holder.rightContainer.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					AppUiUtils.openItem(
							(TabActivity) context,
							rightTag);
				}
			});
		}

		return row;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Whole rows are not selectable; taps are handled by the two containers instead.
		return false;
	}
}
