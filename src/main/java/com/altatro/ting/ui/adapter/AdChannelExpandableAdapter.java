/*
 * Shows tag groups as expandable headers with their channels as children, and can mix native ads
 * into one chosen group. loadAdConfig picks that group and builds a YouDaoStreamAdPlacer sized to
 * the group's channel count. Each ad load or removal calls notifyDataSetChanged. The child methods
 * for that group then ask the placer whether a row is an ad, and map other rows back to
 * channel_list indexes. Other groups read channel_list directly by child position. tagGroups must
 * already hold the ad group when loadAdConfig runs, and adPlacer stays null until a non-negative
 * index is configured.
 */
package com.altatro.ting.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.model.TingTagModel;
import com.altatro.ting.ui.view.ChannelViewHolder;
import com.altatro.ting.util.AppUiUtils;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.RequestParameters.NativeAdAsset;
import com.youdao.sdk.nativeads.ViewBinder;
import com.youdao.sdk.nativeads.YouDaoNativeAdLoadedListener;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning;
import com.youdao.sdk.nativeads.YouDaoNativeAdRenderer;
import com.youdao.sdk.nativeads.YouDaoStreamAdPlacer;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public final class AdChannelExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<TingTagModel> tagGroups;
	/**
	 * -1 means no group carries ads: group positions are zero or more, so no group matches and
	 * adPlacer is never touched.
	 */
	public int adGroupIndex = -1;
	/**
	 * Set only by loadAdConfig when adGroupIndex is non-negative; every placer call below is
	 * behind a match on adGroupIndex.
	 */
	public YouDaoStreamAdPlacer adPlacer;

	public AdChannelExpandableAdapter(Context context) {
		this.tagGroups = new ArrayList<TingTagModel>();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	// value format: "<ad group index>,<fixed ad position>"
	public final void loadAdConfig(String value) {
		// For "1,3", group 1 gets an ad at child position 3. A non-negative index needs the second
		// value, and a non-numeric part throws NumberFormatException.
		String array[] = value.split(",");
		if (array.length > 0) {
			adGroupIndex = Integer.valueOf(array[0]).intValue();
			if (adGroupIndex >= 0) {
				adPlacer = new YouDaoStreamAdPlacer(
						context,
						YouDaoNativeAdPositioning.newBuilder()
								.addFixedPosition(
										Integer.valueOf(array[1]).intValue())
								.build());
				
				// Ads are drawn with the channel_item layout, so ad rows reuse the channel title,
				// text and icon views; getChildView fills the label and date itself.
				YouDaoNativeAdRenderer adRenderer = new YouDaoNativeAdRenderer(
						new ViewBinder.Builder(LayoutRes.channel_item)
								.titleId(AppResourceIds.channel_title)
								.textId(AppResourceIds.channel_text)
								.iconImageId(AppResourceIds.channel_icon).build());
				
				// The count is read once here, so later changes to this group's channel_list are
				// not seen by the placer.
				adPlacer.setItemCount(tagGroups.get(adGroupIndex).channel_list.length);
				adPlacer.registerAdRenderer(adRenderer);
				// Inserting or dropping an ad changes the group's child count and positions, so
				// the list must be refreshed.
				adPlacer.setAdLoadedListener(new YouDaoNativeAdLoadedListener() {
					public final void onAdLoaded(int position) {
						notifyDataSetChanged();
					}

					public final void onAdRemoved(int position) {
						notifyDataSetChanged();
					}
				});
				
				EnumSet<NativeAdAsset> desiredAssets = EnumSet.of(
						NativeAdAsset.TITLE, 
						NativeAdAsset.TEXT,
						NativeAdAsset.ICON_IMAGE, 
						NativeAdAsset.CALL_TO_ACTION_TEXT);
				
				RequestParameters requestParameters = new RequestParameters.Builder()
					.desiredAssets(desiredAssets).build();
				// Ads arrive through the listener registered above, not as a result of this call.
				adPlacer.loadAds(context.getString(ResourceIds.youdao_ad_placement_id), requestParameters);
			}
		}
	}

	public final int getGroupCount() {
		return this.tagGroups.size();
	}

	public final Object getGroup(int groupPosition) {
		// An empty list gives null instead of throwing; other out-of-range positions still throw.
		if (this.tagGroups.size() == 0) {
			return null;
		}
		return this.tagGroups.get(groupPosition);
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(LayoutRes.channel_group_header, parent, false);
			holder = new GroupViewHolder();
			holder.title = ((TextView) convertView.findViewById(AppResourceIds.group_title));
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		String str = this.tagGroups.get(groupPosition).title;
		// Concatenating with "" makes a null title show as the text "null".
		holder.title.setText(str + "");
		return convertView;
	}

	public final Object getChild(int groupPosition, int childPosition) {
		if (this.tagGroups.size() == 0) {
			return null;
		}
		
		try {
			// For the ad group the list position is mapped back to a channel index. Any exception
			// in the lookup, such as an index outside channel_list, yields null.
			if (groupPosition == adGroupIndex) {
				return this.tagGroups.get(groupPosition).channel_list[adPlacer.getOriginalPosition(childPosition)];
			} else {
				return this.tagGroups.get(groupPosition).channel_list[childPosition];
			}
		} catch (Exception e) {
			return null;
		}
	}

	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public final int getChildrenCount(int groupPosition) {
		if (this.tagGroups.size() == 0) {
			return 0;
		} 
		
		if (groupPosition == adGroupIndex) {
			// Counts ads already placed: with 5 channels and one ad loaded at fixed position 2,
			// this returns 6.
			return adPlacer.getAdjustedCount(this.tagGroups.get(groupPosition).channel_list.length);
		} 
		
		return this.tagGroups.get(groupPosition).channel_list.length;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TingChannelModel channel;
		ChannelViewHolder holder;
		View adView;
		
		if (groupPosition == adGroupIndex) {
			// Ad rows skip channel binding. The placer supplies the view, and only the label text
			// and today's date, formatted at each bind, are set here.
			if (adPlacer.isAd(childPosition)) {
				adView = adPlacer.getAdView(childPosition, convertView, parent);
				TextView labelText = (TextView) adView.findViewById(AppResourceIds.channel_label);
				labelText.setText(ResourceIds.ad_label);
				TextView dateText = (TextView) adView.findViewById(AppResourceIds.channel_date);
				String str = AppUiUtils.formatDate(new Date(System.currentTimeMillis()));
				dateText.setText(str);
				return adView;
			}
			
			// From here on, childPosition indexes channel_list.
			childPosition = adPlacer.getOriginalPosition(childPosition);
		}

		// A recycled convertView here is a channel row, because getChildType puts ad rows in a
		// separate recycling pool; so its tag is read as a ChannelViewHolder.
		if (convertView == null) {
			convertView = this.inflater.inflate(LayoutRes.channel_item, parent, false);
			holder = new ChannelViewHolder(convertView);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}

		channel = this.tagGroups.get(groupPosition).channel_list[childPosition];
		// The context given to the constructor must be a FragmentActivity or this cast fails.
		holder.bind(channel, (FragmentActivity) context);
		// Shows specialLayout on every channel except the last in the group.
		// INVISIBLE keeps the space.
		if (this.tagGroups.get(groupPosition).channel_list.length > childPosition + 1) {
			holder.specialLayout.setVisibility(View.VISIBLE);
		} else {
			holder.specialLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public final int getChildTypeCount() {
		// Two view types, 0 for channel rows and 1 for ad rows, matching the values getChildType
		// returns.
		return 2;
	}

	public final int getChildType(int groupPosition, int childPosition) {
		if (groupPosition == adGroupIndex) {
			if (adPlacer.isAd(childPosition)) {
				return 1;
			}
		}
		
		return 0;
	}

	public final boolean hasStableIds() {
		// Child ids are positions, and positions in the ad group shift when ads are inserted or
		// removed.
		return false;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
