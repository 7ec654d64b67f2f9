/*
 * Callback that receives the position of a clicked item.
 */
package com.altatro.ting.ui.fragment;

public interface ItemClickListener {
	void onItemClick(int position);
}
