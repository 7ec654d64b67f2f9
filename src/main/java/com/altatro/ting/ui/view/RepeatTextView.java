/*
 * A TextView whose selection action-mode hook only returns TextView's own callback, so text
 * selection behaves exactly as in the base class.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.TextView;

public class RepeatTextView extends TextView {

    public RepeatTextView(Context context) {
        super(context);
    }

    public RepeatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ActionMode.Callback getCustomSelectionActionModeCallback() {
        return super.getCustomSelectionActionModeCallback();
    }
}
