/*
 * An EditText that colours its hint with the primaryText colour, whichever constructor is used.
 * Each text change is passed as a string to the SearchListener set by setListener.
 */
package com.altatro.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.altatro.ting.ViewIds;

public class SearchEditText extends EditText {

    private SearchListener listener;

    public SearchEditText(Context context) {
        super(context);
        initHintColor();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHintColor();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHintColor();
    }

    private void initHintColor() {
        setHintTextColor(getResources().getColor(ViewIds.primaryText));
    }

    public final void setListener(SearchListener searchlistener) {
        listener = searchlistener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        // The null check also covers changes the EditText constructor may report before any
        // listener is set.
        if (text != null && listener != null) {
            listener.onQueryChanged(text.toString());
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The back key event is always passed on to EditText afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                SearchListener current = listener;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
