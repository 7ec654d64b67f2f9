/*
 * Declares a callback, onToggle, that receives the new on or off state.
 */
package com.altatro.ting.ui.view;

public interface ToggleListener {
	public void onToggle(boolean onOff);
}
