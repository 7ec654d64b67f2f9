/*
 * Shows the settings screen under an action bar titled from resources. On tablets, releasing the
 * Back key finishes the activity directly, and the key event still goes on to normal handling.
 */
package com.altatro.ting.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.AppUiUtils;

public class SettingListActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(ResourceIds.settings_title));
        setContentView(LayoutRes.activity_setting_list);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && AppUiUtils.isPad) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
