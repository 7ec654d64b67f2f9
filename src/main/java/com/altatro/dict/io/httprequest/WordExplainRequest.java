/*
 * Fetches a full word explanation for a DBIndex and delivers it to an ExplainCallback as an
 * HtmlExplain, always on the UI thread. process parses the body through parseExplain, which picks
 * the CG or dictionary renderer. A failure to read the body, or a call to run, goes to showExplain
 * instead, which renders from the local dictionary or builds an error page. mode is passed
 * unchanged to every native renderer.
 */
package com.altatro.dict.io.httprequest;

import android.app.Activity;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.TaskHandler;
import com.altatro.dict.DBIndex;
import com.altatro.dict.DictionaryManager;
import com.altatro.dict.ExplainCallback;
import com.altatro.dict.model.HtmlExplain;
import com.altatro.dict.util.JniApi;

import java.io.IOException;

import org.json.JSONObject;

public final class WordExplainRequest extends TaskHandler {

	public DBIndex index;
	public ExplainCallback listener;
	public int mode;

	public Activity activity;

	public WordExplainRequest(Activity activity, DBIndex index, int mode, final ExplainCallback listener) {
		this.index = index;
		this.mode = mode;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public final void process(Response response) {
		try {
			String json = response.body().string();
			// Parsing runs on the thread calling process; only the listener call is posted to the
			// UI thread.
			final HtmlExplain explain = parseExplain(index, json, mode);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onLoaded(explain);
				}
			});
		} catch (IOException e) {
			// Only an IOException from reading the body reaches here. JSON errors are absorbed
			// inside parseExplain, so in that case the listener still gets its partly filled
			// result.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showExplain();
				}
			});
		}
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showExplain();
			}
		});
	}

	/**
	 * Any exception is printed and swallowed, so the caller always gets an HtmlExplain. After a
	 * failure, statusCode and html keep whatever values they held when the exception was thrown.
	 */
	private static HtmlExplain parseExplain(DBIndex index, String json, int mode) {
		HtmlExplain result = new HtmlExplain();
		try {
			JSONObject jObject = new JSONObject(json);
			result.word = jObject.getString("soughtword");
			if (!TextUtils.isEmpty(json)) {
				result.statusCode = 1;
				// result.expSection and result.olnData are handed to the dictionary renderer along
				// with the raw json.
				if (index.isCg()) {
					result.html = JniApi.getCGExplainJson(json, result.word, JniApi.isCht);
				} else {
					result.html = JniApi.getHTMLExplainJson(JniApi.ptr_DicLib(), json, result.expSection,
							result.olnData, JniApi.isCht, mode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// Builds the explanation from the local dictionary, or an error page when none is available,
	// and hands it to the listener.
	private void showExplain() {
		// Called only from runnables posted to the UI thread, so the native render and the
		// listener call both happen there.
		if (DictionaryManager.isLookupEnabled()) {
			HtmlExplain explain = new HtmlExplain();
			explain.html = JniApi.getHTMLExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), index, explain.expSection,
					explain.olnData, JniApi.isCht, mode);
			listener.onLoaded(explain);
		} else {
			HtmlExplain explain = new HtmlExplain();
			// Sets statusCode to -1, which differs from the 1 that parseExplain sets after a
			// parsed response.
			explain.statusCode = -1;
			explain.html = "<!doctype html><html><head>"
					+ "\t<title>error</title>"
					+ "\t<meta charset=\"utf-8\">"
					+ "\t<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, initial-scale=1.0, user-scalable=no\">"
					+ "\t<style type=\"text/css\">" + "\tbody{text-align: center; padding:170px 20px 0 20px; }"
					+ "\tp{color:#484848; }" + "\ta{font-size:15px; color:#3c78e7; }" + "\t</style>"
					+ "</head><body>" + "\t<p>获取单词内容失败，可能是网络或服务器异常，请稍后再试。</p>" + "<p>您也可以下载离线词库。</p>"
					+ "\t<a onclick='window.location=\"cmd://install_dict\"'>点击下载离线词库</a>" + "</body></html>";
			listener.onLoaded(explain);
		}
	}
}
