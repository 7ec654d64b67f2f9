/*
 * Multi-choice listener of the repeat-days dialog. Each toggle writes one day of
 * fragment.tempRepeatDays, and the dismiss listeners later copy that into repeatDays.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

final class RepeatDayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final ClockEditFragment fragment;

	RepeatDayChoiceListener(ClockEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
		// which is the Monday-first position. Only the temporary copy changes here.
		fragment.tempRepeatDays.setDay(which, isChecked);
	}
}
