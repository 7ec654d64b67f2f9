/*
 * Shows channel article fragments in a ViewPager, shaped by the EXTRA_ACTION value given to
 * launch. Value 0 builds two pages, ChannelWithArticlesFragment modes 0 and MODE_THIRD, with tab
 * views in a custom action bar kept in step with the pager. Any other value builds one page for
 * that mode.
 */
package com.altatro.ting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ui.fragment.ChannelWithArticlesFragment;

public class ChannelWithArticlesActivity extends BaseActivity {

	public static final String EXTRA_ACTION = "action";

	public static void launch(final Context context, final int position, final String title) {
		final Intent intent = new Intent(context, ChannelWithArticlesActivity.class);
		intent.putExtra(EXTRA_ACTION, position);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	ViewPager viewPager;
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	public static final int MODE_THIRD = 2;
	Fragment[] fragments;
	TabClickHelper tabHelper;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_channel_with_articles);
		setupActionBar();
		initViewPager();
	}

	@Override
	public final void setupActionBar() {
		final int position = getIntent().getIntExtra(EXTRA_ACTION, 0);
		if (position == 1) {
			super.setupActionBar();
		} else {
			super.setupActionBar("");
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(LayoutRes.actionbar_channel_tabs);
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(AppResourceIds.view_pager);

		final int position = getIntent().getIntExtra(EXTRA_ACTION, 0);
		// Tab taps select the tab and move the pager, and page swipes select the tab, so both
		// paths keep the tabs and pager in step.
		if (position == 0) {
			tabHelper = new TabClickHelper(this);
			tabHelper.clickListeners[MODE_FIRST] = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					tabHelper.selectTab(MODE_FIRST);
					viewPager.setCurrentItem(MODE_FIRST);
				}
			};
			tabHelper.clickListeners[MODE_SECOND] = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					tabHelper.selectTab(MODE_SECOND);
					viewPager.setCurrentItem(MODE_SECOND);
				}
			};

			fragments = new Fragment[2];
			// The second page shows mode MODE_THIRD, not MODE_SECOND.
			fragments[MODE_SECOND] = ChannelWithArticlesFragment.newInstance(MODE_THIRD);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(final int state) {

				}

				@Override
				public void onPageScrolled(final int position, final float positionOffset,
						final int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(final int position) {
					tabHelper.selectTab(position);
				}
			});
		} else {
			fragments = new Fragment[1];
		}

		// The array is filled before setAdapter because getItem hands out these exact instances
		// and getCount is the array's length.
		fragments[MODE_FIRST] = ChannelWithArticlesFragment.newInstance(position);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(final int i) {
				return fragments[i];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// ViewPager clamps the index to the pages it has. Value 0 opens page 0, and with a single
		// page any other value, for example 2, also lands on page 0.
		viewPager.setCurrentItem(position);
	}

}
