/*
 * A guide screen: a swipeable pager of image resources with a row of dots that marks the current
 * page. bind installs the pages and the finish listener, and show binds from the first page. Page
 * changes move the marked dot, and the pager's onStop swipe event calls the listener. Only the
 * attribute constructor inflates the layout and builds the pager.
 */
package com.altatro.ting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class HelperView extends LinearLayout {
	ReaderSwipeViewPager pager;
	private GuidePagerAdapter adapter;
	int currentIndex;
	/**
	 * Comment: navigation dots. The selected dot is the one with enabled set to false.
	 */
	ImageView[] dots;// 导航点
	List<Integer> pages = new ArrayList<Integer>();
	private Context context;
	private int initialIndex;
	private int pageLimit;
	ActionListener listener;

	public HelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.helperview, this, true);
		initPager();
	}

	public HelperView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * With null or empty images, only the two indexes change; the pages, adapter and listener from
	 * before stay in place.
	 */
	public final void bind(List<Integer> images , int initialIndex , int maxIndex,final ActionListener listener){
		this.initialIndex = initialIndex;
		this.pageLimit = maxIndex;
		if(images!=null && images.size()!=0){
			this.listener = listener;
			this.pages = images;
			adapter = new GuidePagerAdapter(this, pages);
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			createDots();
		}
	}

	/**
	 * Shows the guide from its first page. Finishing it hides this view and, when the caller locked
	 * the screen to portrait for it, unlocks the orientation again.
	 */
	public final void show(List<Integer> images, final boolean orientationLocked) {
		// maxIndex is the last page, e.g. 3 for four images.
		bind(images, 0, images.size() - 1, new ActionListener() {
			@Override
			public void onAction() {
				setVisibility(GONE);
				if (orientationLocked && context instanceof Activity) {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
		});
	}

	private void initPager() {
		try {
			// If the view is not a ReaderSwipeViewPager, the cast throws before assignment and
			// pager stays null.
			pager = (ReaderSwipeViewPager) findViewById(AppResourceIds.vp_guide);
			pager.setSwipeListener(new StartStopListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onStop() {
					// listener is set only by a bind with a non-empty list.
					listener.onAction();
				}
			});
			adapter = new GuidePagerAdapter(this, pages);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public final void onPageScrolled(int position, float positionOffset,
						int positionPixelsOffset) {
				}

				@Override
				public final void onPageSelected(int position) {
					updateSelectedDot(position);
				}

				@Override
				public final void onPageScrollStateChanged(int state) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one dot per page, tagged with its index, and then marks page 0.
	 */
	private void createDots() {
		LinearLayout llDot = (LinearLayout) findViewById(AppResourceIds.ll_dot);
		llDot.removeAllViews();
		dots = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			ImageView imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			imageView.setPadding(15, 15, 15, 15);
			imageView.setImageResource(DrawableIds.guide_dot);
			imageView.setEnabled(true);
			imageView.setTag(i);
			dots[i] = imageView;
			llDot.addView(imageView);
		}

		currentIndex = 0;
		// Safe to index because bind only calls this with at least one page.
		dots[currentIndex].setEnabled(false);
	}

	private void goToPage(int i) {
		// Indexes outside the page list are ignored.
		if (i >= 0 && i < pages.size()) {
			pager.setCurrentItem(i);
		}
	}

	private void updateSelectedDot(int position) {
		// Out-of-range or unchanged positions are skipped. Moving from 0 to 2 disables dot 2,
		// re-enables dot 0 and stores 2.
		if (position < 0 || position > pages.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}
}
