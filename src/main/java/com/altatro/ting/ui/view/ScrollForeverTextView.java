/*
 * A TextView that reports itself as focused while forcedFocus is true. TextView's marquee
 * scrolling runs only for focused views, so this keeps it running without real focus.
 * setForcedFocus(false) restores the normal check.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollForeverTextView extends TextView {
    private boolean forcedFocus = true;

    public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollForeverTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return forcedFocus;
    }

    public final void setForcedFocus(boolean forcedFocus) {
        this.forcedFocus = forcedFocus;
    }
}
