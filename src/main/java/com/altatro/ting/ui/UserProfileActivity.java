/*
 * Shows the stored user's profile as a web page inside a fragment. onCreate builds the profile
 * address from the stored user id and access token plus language and user-agent parameters, then
 * loads it. The action bar offers a home button that closes the screen and an overflow item that
 * forwards to the fragment's menu action. The hardware menu key is swallowed.
 */
package com.altatro.ting.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.ui.fragment.UserProfileFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserProfileActivity extends BaseActivity {
    private UserProfileFragment profileFragment;
    private ProgressDialog progressDialog;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_profile);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Both values are read from the native settings store under these keys.
        String token = JniApi.getAppSetting("tool_auth_AccessToken");
        String userId = JniApi.getAppSetting("tool_auth_UserId");
        String lang = getResources().getString(ResourceIds.phone_lang);// 取当前设备的语言
        String ua = "";
        try {
            // If encoding fails, the user-agent parameter stays empty.
            ua = URLEncoder.encode(TingApi.userAgent, "utf-8"); // 取UA信息返回给服务器
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // In the token, each slash becomes a pipe and each plus becomes an at sign before the
        // token goes into the query, where a raw plus would be read as a space.
        String userInfo = "https://www.service.example/TingSentence/MediaUserInfo/" + userId + "/?token="
                + token.replaceAll("/", "|").replaceAll("\\+", "@") + "&lang=" + this.getString(ResourceIds.app_lang)
                + "&phoneLang=" + lang + "&useragent=" + ua;

        // The fragment must be declared in the layout set above, because it is looked up by id
        // rather than added here.
        profileFragment = (UserProfileFragment) getSupportFragmentManager().findFragmentById(AppResourceIds.user_profile_fragment);
        profileFragment.loadUrl(userInfo);

        actionBar.setTitle(getString(ResourceIds.user_profile_title));
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        // Id 2 is the item added in onCreateOptionsMenu. Errors from the fragment are logged, and
        // the call then falls through to the superclass.
        case 2:
            try {
                profileFragment.handleMenuAction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submenu has an empty title and shows as an always-visible icon, and its one entry
        // carries id 2.
        SubMenu smenu = menu.addSubMenu("");
        MenuItem mi = smenu.getItem();
        mi.setIcon(DrawableIds.menu_more_icon);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        smenu.add(0, 2, 0, this.getString(ResourceIds.user_profile_menu_item));
        return super.onCreateOptionsMenu(menu);
    }

    public final void showProgressDialog(String message) {
        // Any dialog already showing is dismissed first, so at most one dialog from this method is
        // open at a time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
