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

/**
 * Shows a group's tags two per row. titles and tagRows are parallel lists indexed by group
 * position.
 */
public final class TagPairExpandableAdapter extends BaseExpandableListAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<String> titles;
	private List<TingTagModel[]> tagRows;
	public boolean compact;

	public TagPairExpandableAdapter(Context paramContext,
			List<String> paramArrayList,
			List<TingTagModel[]> paramList) {
		this.context = paramContext;
		this.tagRows = paramList;
		this.titles = paramArrayList;
		this.inflater = LayoutInflater.from(paramContext);
	}

	public final int getGroupCount() {
		return this.titles.size();
	}

	public final Object getGroup(int paramInt) {
		return this.titles.get(paramInt);
	}

	public final long getGroupId(int paramInt) {
		return paramInt;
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
		return this.tagRows.get(groupPosition).length % 2 == 0 ? this.tagRows.get(groupPosition).length / 2 : this.tagRows.get(groupPosition).length / 2 + 1;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View paramView, ViewGroup parent) {
		TagPairHolder localTagPairHolder;
		final TingTagModel localTingTagModel1;
		View localView;
		if (paramView == null) {
			localView = this.inflater.inflate(LayoutRes.tag_pair_item, parent, false);
			localTagPairHolder = new TagPairHolder(this);
			localTagPairHolder.leftImage = 
					((ImageView) localView.findViewById(AppResourceIds.left_image));
			localTagPairHolder.rightImage = 
					((ImageView) localView.findViewById(AppResourceIds.right_image));
			localTagPairHolder.leftTitle = 
					((TextView) localView.findViewById(AppResourceIds.left_title));
			localTagPairHolder.rightTitle = 
					((TextView) localView.findViewById(AppResourceIds.right_title));
			localTagPairHolder.leftContainer = 
					((LinearLayout) localView.findViewById(AppResourceIds.left_container));
			localTagPairHolder.rightContainer = 
					((LinearLayout) localView.findViewById(AppResourceIds.right_container));
			localView.setTag(localTagPairHolder);
		} else {
			localView = paramView;
			localTagPairHolder = (TagPairHolder) localView.getTag();
		}

		// Row n shows tags 2n (left) and 2n + 1 (right).
		localTingTagModel1 = this.tagRows.get(groupPosition)[childPosition * 2];
		localTagPairHolder.leftImage.setTag(localTingTagModel1.image_url_thumbnail);
		
		Picasso.with(this.context)
				.load(localTingTagModel1.image_url_thumbnail)
				.placeholder(DrawableIds.image_placeholder)
				.into(localTagPairHolder.leftImage);
		localTagPairHolder.leftTitle.setText(localTingTagModel1.title);
		// Set on every bind because a recycled container still holds the previous row's listener.
		// Opening an item requires the context to be a TabActivity, or the click throws
		// ClassCastException.
		localTagPairHolder.leftContainer.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View paramAnonymousView) {
				AppUiUtils.openItem((TabActivity) context,
						localTingTagModel1);
			}
		});
		// With an odd tag count, the last row has only a left tag. INVISIBLE keeps the empty right
		// half's space.
		if ((this.tagRows.get(groupPosition).length % 2 != 0)
				&& (isLastChild)) {
			localTagPairHolder.rightContainer.setVisibility(View.INVISIBLE);
		} else {
			final TingTagModel localTingTagModel2 = this.tagRows.get(groupPosition)[(1 + childPosition * 2)];
			// Reset to VISIBLE, since a recycled view may have been hidden as a last row.
			localTagPairHolder.rightContainer.setVisibility(View.VISIBLE);
			localTagPairHolder.rightImage.setTag(localTingTagModel2.image_url_thumbnail);

			Picasso.with(this.context)
					.load(localTingTagModel2.image_url_thumbnail)
					.placeholder(DrawableIds.image_placeholder)
					.into(localTagPairHolder.rightImage);
			localTagPairHolder.rightTitle.setText(localTingTagModel2.title);

			localTagPairHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View paramAnonymousView) {
					AppUiUtils.openItem(
							(TabActivity) context,
							localTingTagModel2);
				}
			});
		}

		return localView;
	}

	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows are not selectable because clicks are handled by each half's container.
	 */
	public final boolean isChildSelectable(int paramInt1, int paramInt2) {
		return false;
	}
}
