/*
 * Adapts TranslationUtil's completion hook to a LookupCallback, delivering the result with its
 * DBIndex.
 */
package com.altatro.dict;

import android.app.Activity;

import com.altatro.dict.util.TranslationResult;
import com.altatro.dict.util.TranslationUtil;

final class TranslationCallbackAdapter extends TranslationUtil {
	final LookupCallback callback;
	final Activity context;
	final DBIndex idx;
	TranslationCallbackAdapter(Activity ctx , LookupCallback c, DBIndex i) {
		callback = c;
		context = ctx;
		idx = i;
	}
	@Override 
	public void finishTranslate(final TranslationResult result) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the activity's UI thread and always reports success as true.
				callback.onResult(true, idx, result.result);
			}
		});
	}
}
