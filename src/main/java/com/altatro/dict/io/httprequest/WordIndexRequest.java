/*
 * Fetches word-index suggestions for a search word and reports them to a DictionarySearchListener
 * on the UI thread. process turns the body into DBIndex entries with parseIndexes. When reading
 * the body fails, or run is called, the listener gets null and a network-error dialog is offered.
 * A static flag stops showDialog from opening another dialog until the one shown is confirmed or
 * cancelled.
 */
package com.altatro.dict.io.httprequest;

import android.app.Activity;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.TaskHandler;
import com.altatro.dict.DBIndex;
import com.altatro.dict.DictAppLauncher;
import com.altatro.dict.DictionarySearchListener;
import com.altatro.dict.model.DBIndexOnline;
import com.altatro.dict.ui.widget.ExplainItem;
import com.altatro.dict.util.DialogCallback;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.AppUiUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public final class WordIndexRequest extends TaskHandler {

	public DictionarySearchListener listener;
	public String word;
	public int type;

	Activity activity;

	public WordIndexRequest(Activity activity, String word, int type, DictionarySearchListener listener) {
		this.activity = activity;
		this.type = type;
		this.word = word;
		this.listener = listener;
	}

	@Override
	public final void process(Response response) {
		try {
			final ArrayList<ExplainItem> list = parseIndexes(type, response.body().string());
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onResult(list);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Here the listener gets null before the dialog opens; run does the reverse.
					listener.onResult(null);
					showDialog();
				}
			});
		}
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog();
				listener.onResult(null);
			}
		});
	}

	/**
	 * Type 0 expects a JSON array of plain strings and type 1 an array of DBIndexOnline objects;
	 * any other type returns an empty list. Entries are copied into items only after the switch,
	 * so any exception returns an empty list rather than a partial one.
	 */
	public static ArrayList<ExplainItem> parseIndexes(int type, String data) {
		ArrayList items = new ArrayList();
		ArrayList<DBIndex> als = new ArrayList<DBIndex>();
		try {
			Gson gson = new Gson();
			// Boolean literals outside string values are replaced, so booleans reach gson as 1
			// or 0.
			data = replaceBooleans(data);
			switch (type) {
			case 0:
				String[] au = gson.fromJson(data, String[].class);
				for (String w : au) {
					DBIndex index = new DBIndex();
					// Plain-string results all get the fixed tag -10 and keep the default
					// RecordType.
					index.Tag = -10;
					index.word = w;
					als.add(index);
				}
				break;
			case 1:
				DBIndexOnline[] result = gson.fromJson(data, DBIndexOnline[].class);
				for (DBIndexOnline r : result) {
					DBIndex index = new DBIndex();
					index.word = r.value;
					index.olnRecordId = r.recordid;
					index.description = r.label;
					index.olnCgformidx = r.cgformidx;
					// Online entries are marked lazyLoad and carry the record id and cgformidx
					// from the response.
					index.lazyLoad = true;
					// The recordtype and tag strings map to fixed codes. An unrecognised or
					// missing value leaves the DBIndex default in place.
					if ("Dict".equals(r.recordtype))
						index.RecordType = -9999;
					else if ("CG".equals(r.recordtype)) {
						index.RecordType = 0;
					}
					if ("CgSuggestion".equals(r.tag))
						index.Tag = -9;
					else if ("WordInStudyList".equals(r.tag)) {
						index.Tag = -12;
					} else if ("WordInHistory".equals(r.tag)) {
						index.Tag = -13;
					}
					als.add(index);
				}
				break;
			}
			for (int i = 0; i < als.size(); i++) {
				items.add(als.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Walks the text tracking whether it is inside a quoted string, and copies the character after
	 * each backslash unchanged so an escaped quote does not end the string. Example:
	 * {"a":true,"b":"true"} becomes {"a":1,"b":"true"}.
	 */
	private static String replaceBooleans(String data) {
		StringBuilder sb = new StringBuilder(data.length());
		boolean inString = false;
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if (inString) {
				sb.append(c);
				if (c == '\\' && i + 1 < data.length()) {
					sb.append(data.charAt(++i));
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
				sb.append(c);
			} else if (data.startsWith("true", i)) {
				sb.append('1');
				// Adding 3 plus the loop's own increment skips all four letters of "true"; adding
				// 4 does the same for the five letters of "false".
				i += 3;
			} else if (data.startsWith("false", i)) {
				sb.append('0');
				i += 4;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Called only from runnables posted to the UI thread, so the static flag is read and written
	 * on that thread.
	 */
	private void showDialog() {
		if (!dialogShown) {
			dialogShown = true;
			AppUiUtils.showConfirmDialog(activity, activity.getString(ResourceIds.network_error_title),
					activity.getString(ResourceIds.network_error_message), activity.getString(ResourceIds.network_error_action),
					activity.getString(android.R.string.cancel), new DialogCallback() {
						@Override
						public void onConfirm() {
							// Both buttons clear the flag so a later failure can show the dialog
							// again; confirm also opens the dictionary app through
							// DictAppLauncher.
							dialogShown = false;
							DictAppLauncher.openDictApp(ResourceIds.app_key, activity);
						}

						@Override
						public void onCancel() {
							dialogShown = false;
						}
					});
		}
	}

	public static boolean dialogShown = false;
}
