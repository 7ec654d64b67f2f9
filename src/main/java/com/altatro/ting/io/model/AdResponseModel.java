/*
 * Holds the public string fields of one ad entry, and getUrl turns an ad's source_url into a
 * usable string by passing it through ApiUrlUtil.fillPlaceholders.
 */
package com.altatro.ting.io.model;

import android.text.TextUtils;

import com.altatro.ting.util.ApiUrlUtil;

public class AdResponseModel {
	public String title;
	public String source_url;
	public String type;
	public String item_action;
	public String excerpt;
	public String position;

	public static String getUrl(AdResponseModel model) {
		String action = model.source_url;
		// A null or empty source_url gives an empty string rather than null.
		if (TextUtils.isEmpty(action)) {
			return "";
		} else {
			return ApiUrlUtil.fillPlaceholders(action);
		}

	}
}
