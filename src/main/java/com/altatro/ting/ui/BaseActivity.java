/*
 * Common base for the app's screens. onCreate applies the theme chosen by AppUiUtils, adds a
 * non-touchable overlay view to the window manager for the night theme, applies orientation, and
 * colours or tints the status bar by API level. The overlay is kept in statusBarView and removed
 * in onDestroy, which also dismisses any loading dialog from showProgressDialog. Subclasses call
 * setupActionBar after setContentView to get an Up-enabled bar, and Up finishes the screen.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.ColorIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.StyleIds;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.DeviceUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class BaseActivity extends SherlockFragmentActivity {

    /**
     * Overlay view added to the WindowManager for the night theme; when it is non-null, onDestroy
     * removes it.
     */
    public View statusBarView;
    /**
     * When true, Back moves the parent's task to the background instead of finishing this screen.
     */
    private boolean moveToBackOnBack = false;
    /**
     * Static, so one value is shared by every activity; when non-zero, each onPostResume passes it
     * to AppUiUtils.setScreenBrightness.
     */
    public static int pendingTheme = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen on every creation, so a theme change takes effect for screens
        // created after it.
        int themeResId = AppUiUtils.getThemeStyleId(this);

        setTheme(themeResId);

        // Night theme: cover the window with an overlay view
        if (themeResId == StyleIds.THEME_NIGHT) {
            // Overlay parameters: an application window that takes neither focus nor touches, so
            // the screen below keeps all input, with a transparent pixel format under the night
            // colour.
            WindowManager.LayoutParams textBarParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            WindowManager textbarManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // An existing view is reused rather than replaced.
            if (statusBarView == null) {
                statusBarView = new View(this);
            }
            textbarManager.addView(statusBarView, textBarParams);
            statusBarView.setBackgroundResource(ColorIds.STATUS_BAR_NIGHT_BG);
        }
        // Orientation is applied here and again on every resume.
        AppUiUtils.applyOrientation(this);

        // From Lollipop the window paints the status bar colour itself; translucent status must be
        // cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(ColorIds.STATUS_BAR_COLOR));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !getIntent().getComponent().getShortClassName().contains("TingReaderActivity")) {
            // KitKat cannot colour the bar directly, so the bar is made translucent and
            // SystemBarTintManager draws a tinted view beneath it; activities whose short class
            // name contains TingReaderActivity are excluded.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(ColorIds.STATUS_BAR_TINT_COLOR));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        AppUiUtils.applyOrientation(this);
        if (pendingTheme != 0) {
            AppUiUtils.setScreenBrightness(this, pendingTheme);
        }
    }

    /**
     * On KitKat and later, makes the status bar translucent and pads the given view down by the
     * bar's height so content starts below it. Does nothing before KitKat or when DeviceUtils
     * reports the padding is already present.
     */
    public static void applyStatusBarPadding(Activity activity, int paddingId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DeviceUtils.hasStatusBarPadding()) {
                return;
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Looks up the platform's status_bar_height dimension by name; if it is not found, the
            // id is 0 and the padding stays 0.
            int statusBarHeightId = activity.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (statusBarHeightId > 0) {
                statusBarHeight = activity.getResources()
                        .getDimensionPixelSize(statusBarHeightId);
            }

            // Top padding replaces any existing padding on all four sides.
            activity.findViewById(paddingId).setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Same two branches as in onCreate; the Lollipop branch acts on the given activity, while the
     * KitKat branch acts on this one.
     */
    public final void applyStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(ColorIds.STATUS_BAR_COLOR));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !getIntent().getComponent().getShortClassName().contains("TingReaderActivity")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(ColorIds.STATUS_BAR_TINT_COLOR));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Takes the title from the "title" Intent extra; when it is absent, the title is left as it
     * is.
     */
    public void setupActionBar() {
        setupActionBar(getIntent().getStringExtra("title"));
    }

    public final void setupActionBar(String title) {
        // The support action bar can be null, for example under a theme without one, and then
        // nothing is configured.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            if (title != null) {
                actionBar.setTitle(title);
            }

            // 返回按钮是否起作用
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public final void setMoveTaskToBack(boolean moveToBack) {
        moveToBackOnBack = true;
    }

    @Override
    public void onBackPressed() {
        // With move-to-back on, only an activity that has a parent moves that parent's task to the
        // background; otherwise Back finishes, as it does by default.
        if (moveToBackOnBack) {
            if (getParent() != null) {
                getParent().moveTaskToBack(true);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the WindowManager, so it has to be removed explicitly;
        // removeViewImmediate does this synchronously before the activity is torn down.
        if (statusBarView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(statusBarView);
        }

        // Dismisses any loading dialog so it does not outlive the activity's window.
        hideProgressDialog();
        super.onDestroy();
    }

    private void applyNightTheme() {
        int themeResId = AppUiUtils.getThemeStyleId(this);

        setTheme(themeResId);

        if (themeResId == StyleIds.THEME_NIGHT) {
            WindowManager.LayoutParams textBarParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            WindowManager textbarManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (statusBarView == null) {
                statusBarView = new View(this);
            }
            textbarManager.addView(statusBarView, textBarParams);
            statusBarView.setBackgroundResource(ColorIds.STATUS_BAR_NIGHT_BG);
        }
    }

    private void addNightOverlay() {
        WindowManager.LayoutParams textBarParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT);
        WindowManager textbarManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (statusBarView == null) {
            statusBarView = new View(this);
        }
        textbarManager.addView(statusBarView, textBarParams);
        statusBarView.setBackgroundResource(ColorIds.STATUS_BAR_NIGHT_BG);
    }

    /**
     * The one loading dialog per activity, created by showProgressDialog and dismissed by
     * hideProgressDialog or onDestroy.
     */
    ProgressDialog loadingDialog = null;

    protected final void showProgressDialog() {
        // Calls made while the dialog is showing are ignored, so at most one spinner is shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        try {
            // On Honeycomb and later the dialog gets the Holo dialog theme through a wrapped
            // context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
                loadingDialog = new ProgressDialog(ctw);
            } else {
                loadingDialog = new ProgressDialog(this);
            }


            loadingDialog.setMessage(getString(ResourceIds.LOADING_MESSAGE));
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void hideProgressDialog() {
        // The reference is kept after dismiss; the next showProgressDialog creates a new dialog
        // because this one no longer reports isShowing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
