/*
 * Translates one TranslationResult off the main thread through TranslationUtil.getTranslation.
 * Back on the main thread, it passes the result to the owning TranslationUtil's finishTranslate.
 */
package com.altatro.dict.util;

import android.os.AsyncTask;

final class TranslateTask extends AsyncTask<TranslationResult, Integer, TranslationResult> {
	final TranslationUtil util;

	protected final void applyResult(TranslationResult result) {
		try {
			// The finally block runs the base onPostExecute even if finishTranslate throws.
			this.util.finishTranslate(result);
		} finally {
			super.onPostExecute(result);
		}
	}

	protected static TranslationResult translate(TranslationResult... params) {
		// Only the first argument is used; calling with none throws.
		return TranslationUtil.getTranslation(params[0]);
	}

	@Override
	protected TranslationResult doInBackground(TranslationResult... params) {
		return translate(params);
	}

	@Override
	protected void onPostExecute(TranslationResult result) {
		applyResult(result);
	}

	TranslateTask(TranslationUtil util) {
		this.util = util;
	}
}
