/*
 * Group click listener for TagFragment's expandable tag list. Returning true tells
 * ExpandableListView the click is handled, so its default toggle never runs.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Each load expands every group, and consuming the click keeps them that way.
 */
final class GroupCollapseBlocker implements ExpandableListView.OnGroupClickListener
{
	final TagFragment fragment;

	GroupCollapseBlocker(TagFragment fragment) {
		this.fragment = fragment;
	}

	// Consume group clicks so the groups cannot be collapsed
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
}
