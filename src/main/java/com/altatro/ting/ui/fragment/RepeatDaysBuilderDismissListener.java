/*
 * Commits the repeat-days dialog by copying tempRepeatDays into repeatDays with set. It then
 * rebinds the editor's list so the row shows the new days.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

/**
 * Any dismissal, including back or an outside tap, commits the toggled days. There is no cancel
 * path.
 */
final class RepeatDaysBuilderDismissListener implements DialogInterface.OnDismissListener {
	final ClockEditFragment fragment;

	RepeatDaysBuilderDismissListener(ClockEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) { 
		fragment.repeatDays.set(fragment.tempRepeatDays); 
		// If the editor's adapter does not exist yet, the days are still committed and only the
		// rebind is skipped.
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		} 
	}
}
