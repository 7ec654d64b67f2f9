/*
 * Moves TranslationUtil's finished callback onto the UI thread. The result is packed into a
 * DBIndex marked as a machine entry and handed to onTranslateFinished, which subclasses override;
 * the base version does nothing.
 */
package com.altatro.ting.util.translation;

import android.app.Activity;

import com.altatro.dict.DBIndex;
import com.altatro.dict.util.TranslationResult;
import com.altatro.dict.util.TranslationUtil;

/**
 * Machine translation of a word for the dictionary: onTranslateFinished gets, on the UI thread,
 * an index for the word whose description is the "$$MACHINE$$" marker, and the translated text
 * ("" on failure); mydata holds the translated text too.
 */
public class MTranslate extends TranslationUtil {
    protected final Activity activity;
    protected String mydata;

    public MTranslate(Activity activity) {
        this.activity = activity;
    }

    protected void onTranslateFinished(DBIndex index, String serverData) {
    }

    @Override
    public void finishTranslate(final TranslationResult result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DBIndex index = new DBIndex();
                index.word = result.source;
                index.description = "$$MACHINE$$";
                // A null result becomes "", and mydata is set before the callback so an override
                // may read either one.
                mydata = result.result == null ? "" : result.result;
                onTranslateFinished(index, mydata);
            }
        });
    }
}
