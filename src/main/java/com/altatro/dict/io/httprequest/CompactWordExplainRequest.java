/*
 * Turns a compact word-lookup response into HTML for a LookupCallback, with a translation
 * fallback. process copies the word and the parsed phonetic into the shared DBIndex and posts the
 * first section's HTML on the UI thread. An empty section, a parse failure, or a direct call to
 * run goes to fallbackTranslate instead.
 */
package com.altatro.dict.io.httprequest;

import android.app.Activity;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.TaskHandler;
import com.altatro.dict.DBIndex;
import com.altatro.dict.LookupCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.TranslationResult;
import com.altatro.dict.util.TranslationUtil;
import com.altatro.ting.ResourceIds;

import java.util.UUID;

import org.json.JSONObject;

public final class CompactWordExplainRequest extends TaskHandler {

	public LookupCallback callback;
	public DBIndex index;
	public boolean translated;
	public boolean fromCache;

	Activity activity;

	public CompactWordExplainRequest(Activity activity, DBIndex index, boolean translated, LookupCallback callback) {
		this.translated = translated;
		this.index = index;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public final void process(Response response) {
		try {
			final String string = response.body().string();
			JSONObject jObject = new JSONObject(string);
			// Only the first element of "sections" is read, so an empty array throws and falls
			// back.
			JSONObject sObject = (JSONObject) jObject.getJSONArray("sections").get(0);
			final String html = sObject.get("html").toString();
			// description is set before "word" is read, so a missing "word" key leaves the new
			// description paired with the old word, which the fallback then translates.
			index.description = JniApi.parsePhonic(jObject.getString("phonitic"), false);
			index.word = jObject.getString("word");
			if (!TextUtils.isEmpty(html)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(true, index, html);
					}
				});
			} else {
				fallbackTranslate();
			}
		} catch (Exception e) {
			e.printStackTrace();
			fallbackTranslate();
		}
	}

	@Override
	public final void run() {
		fallbackTranslate();
	}

	/**
	 * Translates index.word into "zh-CN" with a fresh random id and posts the result on the UI
	 * thread. If starting the translation throws, the error is only printed and the callback never
	 * fires.
	 */
	public final void fallbackTranslate() {
		String id = JniApi.appcontext.getString(ResourceIds.app_key);
		try {
			new TranslationUtil() {
				@Override
				public void finishTranslate(final TranslationResult translation) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onResult(true, index, translation.result);
						}
					});
				}
			}.StartTranslate(id, "zh-CN", index.word, UUID.randomUUID().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
