/*
 * Declares a callback, onSelect, that receives the id of a selected item.
 */
package com.altatro.ting.ui.view;

public interface SelectionListener {
	public void onSelect(String id);
}
