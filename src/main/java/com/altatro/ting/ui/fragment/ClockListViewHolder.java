/*
 * Caches the four child views of one clock list row; ClockListAdapter reuses a row view only when
 * an object of this class is its tag.
 */
package com.altatro.ting.ui.fragment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ClockListViewHolder {
	final ClockListAdapter adapter;
	
	TextView titleView;
	
	TextView subtitleView;
	
	ImageView iconView;
	
	CheckBox checkBox;
	
	ClockListViewHolder(ClockListAdapter clockListAdapter) {
		adapter = clockListAdapter;
	}
}
