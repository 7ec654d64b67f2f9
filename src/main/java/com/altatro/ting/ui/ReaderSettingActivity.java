/*
 * Shows the reader settings layout under its title. launch opens it for a result with request code
 * 100 and can pass a "noTranslation" flag.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;

public class ReaderSettingActivity extends BaseActivity {

	public static final int REQUEST_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_reader_setting);
		setupActionBar(getString(ResourceIds.reader_setting_title));
	}

	/**
	 * The "noTranslation" extra is added only when the flag is true, so a reader of this intent
	 * should treat a missing extra as false.
	 */
	public static void launch(Activity activity, boolean isNoTranslationSet) {
		Intent intent = new Intent(activity, ReaderSettingActivity.class);
		if (isNoTranslationSet) {
			intent.putExtra("noTranslation", true);
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

}
