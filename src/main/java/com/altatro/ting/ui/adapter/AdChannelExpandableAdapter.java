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

/**
 * Expandable list of tag groups, each group's children being its channels. Only the group at
 * adGroupIndex gets native ads mixed in, so its child positions are adjusted positions that count
 * ad rows.
 */
public final class AdChannelExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<TingTagModel> tagGroups;
	/**
	 * -1 means no ad group, and adPlacer then stays null. Every adPlacer call is reached only when
	 * a group index equals adGroupIndex.
	 */
	public int adGroupIndex = -1;
	public YouDaoStreamAdPlacer adPlacer;

	public AdChannelExpandableAdapter(Context paramContext) {
		this.tagGroups = new ArrayList<TingTagModel>();
		this.context = paramContext;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	// value format: "<ad group index>,<fixed ad position>"
	public final void loadAdConfig(String value) {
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
				
				YouDaoNativeAdRenderer adRenderer = new YouDaoNativeAdRenderer(
						new ViewBinder.Builder(LayoutRes.channel_item)
								.titleId(AppResourceIds.channel_title)
								.textId(AppResourceIds.channel_text)
								.iconImageId(AppResourceIds.channel_icon).build());
				
				// The placer maps positions against the group's channel count at load time.
				adPlacer.setItemCount(tagGroups.get(adGroupIndex).channel_list.length);
				adPlacer.registerAdRenderer(adRenderer);
				// A loaded or removed ad changes the adjusted count, so the list must be redrawn.
				adPlacer.setAdLoadedListener(new YouDaoNativeAdLoadedListener() {
					public final void onAdLoaded(int paramAnonymousInt) {
						notifyDataSetChanged();
					}

					public final void onAdRemoved(int paramAnonymousInt) {
						notifyDataSetChanged();
					}
				});
				
				// These assets cover the fields bound by the renderer above, plus the
				// call-to-action text.
				EnumSet<NativeAdAsset> localEnumSet = EnumSet.of(
						NativeAdAsset.TITLE, 
						NativeAdAsset.TEXT,
						NativeAdAsset.ICON_IMAGE, 
						NativeAdAsset.CALL_TO_ACTION_TEXT);
				
				RequestParameters localRequestParameters = new RequestParameters.Builder()
					.desiredAssets(localEnumSet).build();
				adPlacer.loadAds(context.getString(ResourceIds.youdao_ad_placement_id), localRequestParameters);
			}
		}
	}

	public final int getGroupCount() {
		return this.tagGroups.size();
	}

	public final Object getGroup(int paramInt) {
		if (this.tagGroups.size() == 0) {
			return null;
		}
		return this.tagGroups.get(paramInt);
	}

	public final long getGroupId(int paramInt) {
		return paramInt;
	}

	public final View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
		GroupViewHolder localGroupViewHolder;
		if (paramView == null) {
			paramView = this.inflater.inflate(LayoutRes.channel_group_header, paramViewGroup, false);
			localGroupViewHolder = new GroupViewHolder();
			localGroupViewHolder.title = ((TextView) paramView.findViewById(AppResourceIds.group_title));
			paramView.setTag(localGroupViewHolder);
		} else {
			localGroupViewHolder = (GroupViewHolder) paramView.getTag();
		}

		String str = this.tagGroups.get(paramInt).title;
		localGroupViewHolder.title.setText(str + "");
		return paramView;
	}

	public final Object getChild(int paramInt1, int paramInt2) {
		if (this.tagGroups.size() == 0) {
			return null;
		}
		
		try {
			if (paramInt1 == adGroupIndex) {
				// Converts the adjusted position to a channel index. Any failure, such as an ad
				// row, yields null.
				return this.tagGroups.get(paramInt1).channel_list[adPlacer.getOriginalPosition(paramInt2)];
			} else {
				return this.tagGroups.get(paramInt1).channel_list[paramInt2];
			}
		} catch (Exception e) {
			return null;
		}
	}

	public final long getChildId(int paramInt1, int paramInt2) {
		return paramInt2;
	}

	public final int getChildrenCount(int paramInt) {
		if (this.tagGroups.size() == 0) {
			return 0;
		} 
		
		if (paramInt == adGroupIndex) {
			// Counts ads too. For example, 10 channels with one loaded ad gives 11.
			return adPlacer.getAdjustedCount(this.tagGroups.get(paramInt).channel_list.length);
		} 
		
		return this.tagGroups.get(paramInt).channel_list.length;
	}

	public final View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
		TingChannelModel localTingChannelModel;
		ChannelViewHolder localChannelViewHolder;
		View localView;
		
		// Ad rows use the placer's view. The label and today's date are filled in so the ad
		// matches a channel row.
		if (paramInt1 == adGroupIndex) {
			if (adPlacer.isAd(paramInt2)) {
				localView = adPlacer.getAdView(paramInt2, paramView, paramViewGroup);
				TextView localTextView1 = (TextView) localView.findViewById(AppResourceIds.channel_label);
				localTextView1.setText(ResourceIds.ad_label);
				TextView localTextView2 = (TextView) localView.findViewById(AppResourceIds.channel_date);
				String str = AppUiUtils.formatDate(new Date(System.currentTimeMillis()));
				localTextView2.setText(str);
				return localView;
			}
			
			// From here on, paramInt2 indexes channel_list.
			paramInt2 = adPlacer.getOriginalPosition(paramInt2);
		}

		if (paramView == null) {
			paramView = this.inflater.inflate(LayoutRes.channel_item, paramViewGroup, false);
			localChannelViewHolder = new ChannelViewHolder(paramView);
		} else {
			localChannelViewHolder = (ChannelViewHolder) paramView.getTag();
		}

		localTingChannelModel = this.tagGroups.get(paramInt1).channel_list[paramInt2];
		localChannelViewHolder.bind(localTingChannelModel, (FragmentActivity) context);
		// Shows specialLayout on every channel except the last in the group.
		// INVISIBLE keeps the space.
		if (this.tagGroups.get(paramInt1).channel_list.length > paramInt2 + 1) {
			localChannelViewHolder.specialLayout.setVisibility(View.VISIBLE);
		} else {
			localChannelViewHolder.specialLayout.setVisibility(View.INVISIBLE);
		}
		return paramView;
	}

	/**
	 * Ad and channel views must not be recycled into each other, so getChildType returns only 0 or
	 * 1.
	 */
	public final int getChildTypeCount() {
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

	/**
	 * Ids are positions, and these shift when ads are inserted.
	 */
	public final boolean hasStableIds() {
		return false;
	}

	public final boolean isChildSelectable(int paramInt1, int paramInt2) {
		return true;
	}
}
