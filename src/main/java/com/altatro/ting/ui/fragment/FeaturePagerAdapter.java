/*
 * Supplies the pages of a feature carousel: each page shows one article's image and title and
 * opens that article when its listener fires. When the owning fragment has an ad placer, some
 * positions become ad pages, and the page count is itemsPerPage times the list size.
 */
package com.altatro.ting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;

import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;
import java.util.List;

final class FeaturePagerAdapter extends FragmentStatePagerAdapter {
	public List<TingArticleModel> articles = new ArrayList<TingArticleModel>();
	final TingFeatureFragment fragment;

	public FeaturePagerAdapter(TingFeatureFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	@Override
	public final Fragment getItem(int i) {
		if(fragment.adPlacer != null){
			// Page indexes wrap over the ad-adjusted count. For example, 5 articles with an
			// adjusted count of 6 send page 13 to position 1, and getOriginalPosition turns a
			// non-ad position back into an article index.
			int position = i %( fragment.adPlacer.getAdjustedCount(articles.size()));
			// Ads are placed for the 10 positions on each side before isAd is asked about this
			// one.
			fragment.adPlacer.placeAdsInRange(position-10, position+10);
			if (fragment.adPlacer.isAd(position)) {
				return FeatureADViewPagerFragment.newInstance(fragment.adPlacer, position);
			}else{
				i = fragment.adPlacer.getOriginalPosition(position);
			}
		}
		FeatureViewPagerFragment feature_view_page = new FeatureViewPagerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", articles.get(i).image_url_origin);
		bundle.putInt("position", i);
		bundle.putString("title", articles.get(i).specialtitle);
		feature_view_page.setArguments(bundle);
		feature_view_page.setListener(new ProgressListener() {

			@Override
			public final void onProgress(int j) {
				TingArticleModel article = articles.get(j);
				AppUiUtils.openItem(fragment.getActivity(), article);
			}

		});
		return feature_view_page;
	}

	@Override
	public final int getCount() {
		return fragment.adPlacer == null ? fragment.itemsPerPage * articles.size() : fragment.itemsPerPage * fragment.adPlacer.getAdjustedCount(articles.size());
	}

	@Override
	public final int getItemPosition(Object object) {
		// -2 is POSITION_NONE, so each notifyDataSetChanged drops and rebuilds every page.
		return -2;
	}

}
