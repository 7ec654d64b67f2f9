/*
 * Performs the same commit as RepeatDaysBuilderDismissListener: tempRepeatDays goes into
 * repeatDays through set, and the editor's list is rebound when its adapter exists.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * API 16 and lower counterpart of RepeatDaysBuilderDismissListener. Any dismissal commits the toggled days.
 */
final class RepeatDaysDialogDismissListener implements DialogInterface.OnDismissListener {
	final ClockEditFragment fragment;

	RepeatDaysDialogDismissListener(ClockEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) { 
		// The repeatDays object is updated in place rather than replaced, so every existing
		// reference to it sees the new days.
		fragment.repeatDays.set(fragment.tempRepeatDays); 
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		} 
	}
}
