/*
 * Holds the title and subtitle TextViews of one ClockEditAdapter row, so they are looked up only
 * when a row is inflated.
 */
package com.altatro.ting.ui.fragment;

import android.widget.TextView;

final class ClockEditViewHolder {
	final ClockEditAdapter adapter;
	
	TextView titleView;
	
	TextView subtitleView;
	
	ClockEditViewHolder(ClockEditAdapter clockEditAdapter) {
		adapter = clockEditAdapter;
	}
}
