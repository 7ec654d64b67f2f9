/*
 * Supplies section counts, item counts and views to SectionedAdapter, and receives clicks on item
 * rows but never on headers.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;

public interface SectionDataSource {

	public abstract int getSectionCount();
	public abstract int getSectionItemCount(int section);
	public abstract View getHeaderView(int section);
	public abstract View getItemView(SectionPosition position);
	public abstract void onItemClick(SectionPosition position);
	
}
