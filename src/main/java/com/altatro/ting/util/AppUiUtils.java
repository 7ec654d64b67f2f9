/*
 * Static helpers for an Android app's screens: date formatting, theme and orientation preferences,
 * pad detection, screen size and brightness, device and network details, a process-wide wake lock,
 * dialogs, and navigation from list items to activities. Theme helpers read the default
 * SharedPreferences and depend on each other, so isNightTheme picks which stored index
 * getThemeIndex reads and applyTheme uses. detectPadLayout writes the static isPad, which
 * applyOrientation and openItem read later. The dialog helpers wire the small listener classes in
 * this package to their buttons. acquireWakeLock and releaseWakeLock share one stored lock.
 */
package com.altatro.ting.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.altatro.dict.util.DialogCallback;
import com.altatro.ting.AttrIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.StyleIds;
import com.altatro.ting.data.AppConfig;
import com.altatro.ting.io.model.TingBaseModel;
import com.altatro.ting.ui.ArticleListActivity;
import com.altatro.ting.ui.ChannelListActivity;
import com.altatro.ting.ui.CommonWebViewActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.NetworkErrorActivity;
import com.altatro.ting.ui.StudyListActivity;
import com.altatro.ting.ui.TingReaderActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.conn.util.InetAddressUtils;

public final class AppUiUtils
{
  /**
   * Written by detectPadLayout and false until it runs; applyOrientation uses it as the default
   * for landscape support, and openItem uses it to add a pad device extra to article lists.
   */
  public static boolean isPad = false;
  /**
   * Has no explicit time zone, so formatDate renders the date part in the device's default zone.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Shared by formatUtcTime and parseUtcTime, which each set its zone to UTC before use; the Z is
   * literal text in the pattern, not a parsed offset.
   */
  private static SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
  /**
   * Request code used by openNetworkErrorPage; callers match it in onActivityResult to recognise
   * the result from NetworkErrorActivity.
   */
  public static int networkErrorRequestCode = 10;

  /**
   * Holds at most one wake lock for the whole process; non-null means acquireWakeLock created it
   * and releaseWakeLock has not yet released it.
   */
  private static PowerManager.WakeLock wakeLock = null;

  public static String formatDate(Date date)
  {
    return dateFormat.format(date);
  }

  /**
   * Formats milliseconds since the epoch with second precision in UTC, so any milliseconds are
   * dropped.
   */
  public static String formatUtcTime(long timestamp)
  {
    utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    return utcDateFormat.format(new Date(timestamp));
  }

  /**
   * Inverse of formatUtcTime; the input must match yyyy-MM-dd'T'HH:mm:ss'Z', otherwise parse
   * returns null and the getTime call throws a NullPointerException.
   */
  public static long parseUtcTime(String utcTime)
  {
    utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    return utcDateFormat.parse(utcTime, new ParsePosition(0)).getTime();
  }

  /**
   * Chooses between the two app-level styles from the app_theme preference; the finer reading
   * themes are set separately by applyTheme.
   */
  public static int getThemeStyleId(Activity activity)
  {
    if (isNightTheme(activity))
      return StyleIds.appThemeNight;

    return StyleIds.appTheme;
  }

  /**
   * Night mode is on only when app_theme is exactly theme_night; a missing value reads as
   * theme_default.
   */
  public static boolean isNightTheme(Context context)
  {
    return "theme_night".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("app_theme", "theme_default"));
  }

  public static void toggleTheme(Activity activity)
  {
    SharedPreferences.Editor configEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    if (isNightTheme(activity))
      configEditor.putString("app_theme", "theme_default");
    else
      configEditor.putString("app_theme", "theme_night");

    // commit writes synchronously, so the new value is stored before the activity relaunches and
    // reads it back through isNightTheme.
    configEditor.commit();

    // Restart the activity so the new theme takes effect
    activity.finish();
    // Reusing the current intent keeps its extras, so the relaunched activity opens on the same
    // content.
    Intent intent = activity.getIntent();
    // Relaunches the same intent in a fresh task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(intent);
  }

  /**
   * Names the preference key that getThemeIndex reads in the current mode, so a settings screen
   * can store a chosen index under the matching key.
   */
  public static String getThemeKey(Context context)
  {
    return !isNightTheme(context) ? "key_theme" : "key_theme_night";
  }

  /**
   * Each mode keeps its own index: day reads key_theme with default 0 and night reads
   * key_theme_night with default 1. A fresh install in night mode therefore yields 1, which
   * getThemeName maps to night and applyTheme to StyleIds.themeNight.
   */
  public static int getThemeIndex(Context context)
  {
    return !isNightTheme(context) ? PreferenceManager.getDefaultSharedPreferences(context).getInt("key_theme", 0) : PreferenceManager.getDefaultSharedPreferences(context).getInt("key_theme_night", 1);
  }

  /**
   * Maps the indices from getThemeIndex to names; 0 and any value outside 1 to 7, such as -1 or 8,
   * give default.
   */
  public static String getThemeName(int themeIndex)
  {
    String theme = "default";
    switch (themeIndex)
    {
      case 1:
        theme = "night";
        break;
      case 2:
        theme = "sepia";
        break;
      case 3:
        theme = "gentle";
        break;
      case 4:
        theme = "fresh";
        break;
      case 5:
        theme = "green";
        break;
      case 6:
        theme = "pink";
        break;
      case 7:
        theme = "parchment";
    }
    return theme;
  }

  /**
   * Activity.setTheme must run before the activity inflates its views, so call this before
   * setContentView. An index outside 0 to 7 matches no case and leaves the current theme
   * unchanged.
   */
  public static void applyTheme(Activity activity)
  {
    switch (getThemeIndex(activity))
    {
      case 0:
        activity.setTheme(StyleIds.themeDefault);
        break;
      case 1:
        activity.setTheme(StyleIds.themeNight);
        break;
      case 2:
        activity.setTheme(StyleIds.themeSepia);
        break;
      case 3:
        activity.setTheme(StyleIds.themeGentle);
        break;
      case 4:
        activity.setTheme(StyleIds.themeFresh);
        break;
      case 5:
        activity.setTheme(StyleIds.themeGreen);
        break;
      case 6:
        activity.setTheme(StyleIds.themePink);
        break;
      case 7:
        activity.setTheme(StyleIds.themeParchment);
    }
  }

  /**
   * A true KEY_SUPPORT_ORIENTATION_LANDSCAPE lets the sensor rotate the screen; false locks the
   * activity to portrait.
   */
  public static void applyOrientation(Activity activity)
  {
    // The default follows isPad, so detectPadLayout should run first.
    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", isPad))
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    else
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * The dialog ignores back presses and outside taps, so its only exit is the confirm button,
   * whose RestartAppListener relaunches the app and ends the process.
   */
  public static void showRestartDialog(Activity activity)
  {
    new AlertDialog.Builder(activity).setTitle(activity.getString(ResourceIds.restartDialogTitle)).setMessage(activity.getString(ResourceIds.restartDialogMessage)).setCancelable(false).setPositiveButton(activity.getString(ResourceIds.confirm), new RestartAppListener(activity)).show();
  }

  public static boolean isSdkAtLeast8()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
  }

  /**
   * Returns one of two fixed brand labels when Build.MODEL contains MI or HUAWEI, checked in that
   * order, and a fixed fallback label otherwise.
   */
  public static String getDeviceBrand()
  {
    if (Build.MODEL.contains("MI"))
      return "小米";
    if (Build.MODEL.contains("HUAWEI"))
      return "华为";

    return "未知厂商";
  }

  public static boolean isSdkAtLeast9()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  }

  public static boolean isSdkAtLeast11()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public static boolean isSdkAtLeast12()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
  }

  public static boolean isSdkAtLeast14()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  public static boolean isJellyBean() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static boolean isKitKat()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * Checks the same level as isJellyBean, API 16.
   */
  public static boolean isSdkAtLeast16()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static boolean isLargeScreen(Context context)
  {
    // Both large and xlarge screens count.
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  public static boolean isAutoBrightnessEnabled(ContentResolver cr)
  {
    boolean autoBrightnessEnabled = true;
    try {
      // A missing setting is reported as manual.
      autoBrightnessEnabled = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    } catch (Settings.SettingNotFoundException ex) {
      ex.printStackTrace();
      autoBrightnessEnabled = false;
    }
    return autoBrightnessEnabled;
  }

  /**
   * Reads the system-wide brightness setting, not the window override; any failure is printed and
   * yields 0.
   */
  public static int getScreenBrightness(Activity activity) {
    int curBrightnessvalue = 0;
    ContentResolver cr = activity.getContentResolver();
    try {
      curBrightnessvalue = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return curBrightnessvalue;
  }

  /**
   * Scales dp by the display density and rounds half up: 15 dp at density 1.5 gives 22.5 + 0.5,
   * truncated to 23 px.
   */
  public static int getTextSizePx(Context context, float dp)
  {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int)(dp * scale + 0.5F);
  }

  /**
   * Inverse of getTextSizePx with the same rounding: 44 px at density 1.5 gives 29.33 + 0.5,
   * truncated to 29 dp.
   */
  public static int pxToDp(Context context, float px)
  {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int)(px / scale + 0.5F);
  }

  /**
   * Changes only this activity's window, never the system setting. -1 passes through unchanged,
   * and a negative screenBrightness makes the window follow the user's preferred brightness.
   */
  public static void setScreenBrightness(Activity activity, int value)
  {
    WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
    if (value == -1.0F)
      wl.screenBrightness = value;
    else
      // Scale 0..255 to 0..1
      wl.screenBrightness = ((float) value * 0.003921569F);
    // The modified attributes must be set back on the window to take effect; for example 128
    // becomes about 0.502.
    activity.getWindow().setAttributes(wl);
  }

  public static void setAutoBrightnessOff(Activity activity) {
    // Writing Settings.System requires the WRITE_SETTINGS permission.
    Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
  }

  /**
   * Like setAutoBrightnessOff, this writes Settings.System and needs the same permission.
   */
  public static void setAutoBrightnessOn(Activity activity) {
    Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
  }

  /**
   * Stores the value as the system brightness, then notifies observers of that setting's URI so
   * content observers registered on it see the change.
   */
  public static void setBrightnessSetting(ContentResolver cr, int value) {
    Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, value);
    cr.notifyChange(uri, null);
  }

  /**
   * Falls back to 1.0.0 only when the package manager can't find this app's own package.
   */
  public static String getAppVersionName(Context context) {
    String appVersion = "1.0.0";
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      appVersion = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return appVersion;
  }

  /**
   * Returns the default display width in pixels. From API 13 it uses Display.getSize and before
   * that the deprecated getWidth; if getSize throws, the catch also falls back to getWidth.
   */
  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  public static int getScreenWidth(Activity activity) {
    int width = 0;
    Display display = activity.getWindowManager().getDefaultDisplay();
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        Point size = new Point();
        display.getSize(size);
        width = size.x;
      } else {
        width = display.getWidth();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      width = display.getWidth();
    }
    return width;
  }

  /**
   * Uses the same API split as getScreenWidth, reading the y size from getSize or getHeight on
   * older levels.
   */
  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  public static int getScreenHeight(Activity activity) {
    int height = 0;
    Display display = activity.getWindowManager().getDefaultDisplay();
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        Point size = new Point();
        display.getSize(size);
        height = size.y;
      } else {
        height = display.getHeight();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      height = display.getWidth();
    }
    return height;
  }

  /**
   * Decides whether to use the pad layout, stores the answer in isPad and returns it. In portrait
   * the height must reach AppConfig.PAD_MIN_LONG_SIDE and the width PAD_MIN_SHORT_SIDE; in
   * landscape the roles swap, so the test follows the long side either way. Run it before
   * applyOrientation and openItem, which read isPad.
   */
  @SuppressLint("DefaultLocale")
  public static boolean detectPadLayout(Activity activity) {
    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      isPad = (getScreenHeight(activity) >= AppConfig.PAD_MIN_LONG_SIDE) && (getScreenWidth(activity) >= AppConfig.PAD_MIN_SHORT_SIDE);
    else {
      isPad = (getScreenWidth(activity) >= AppConfig.PAD_MIN_LONG_SIDE) && (getScreenHeight(activity) >= AppConfig.PAD_MIN_SHORT_SIDE);
    }

    // Devices matching these names never get the pad layout
    if ((isPad) && (isLargeScreen(activity)) && 
      (((!TextUtils.isEmpty(Build.DEVICE)) && 
      (Build.DEVICE.toLowerCase().contains("max"))) || ((!TextUtils.isEmpty(Build.MODEL)) && 
      (Build.MODEL.toLowerCase().contains("mx"))))) {
      isPad = false;
      return false;
    }

    // Reached only when the name exclusion did not apply; a pad result also needs a large or
    // xlarge screen layout.
    isPad = (isPad) && (isLargeScreen(activity));

    return isPad;
  }

  /**
   * Produces text such as System Version:19; Model:X, with the numeric API level rather than the
   * release name.
   */
  public static String getSystemInfoString()
  {
    StringBuilder info = new StringBuilder();
    info.append("System Version:");
    info.append(Build.VERSION.SDK_INT).append("; ");
    info.append("Model:").append(Build.MODEL);

    return info.toString();
  }

  /**
   * Creates and acquires a lock only when none is stored; further calls do nothing, so one
   * releaseWakeLock call undoes any number of acquire calls.
   */
  public static void acquireWakeLock(Context context)
  {
    if (wakeLock == null) {
      PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
      // Keeps the screen on at full brightness. The tag is the caller's class name.
      wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, context.getClass().getCanonicalName());
      wakeLock.acquire();
    }
  }

  /**
   * Clearing the field after release makes the next acquireWakeLock create and acquire a new lock.
   */
  public static void releaseWakeLock() {
    if ((wakeLock != null) && (wakeLock.isHeld())) {
      wakeLock.release();
      wakeLock = null;
    }
  }

  /**
   * True when the package name has at least five dot-separated segments and the fifth is not
   * empty.
   */
  public static boolean hasPackageChannel(Context context) {
    return !TextUtils.isEmpty(getChannelFromPackage(context));
  }

  /**
   * Returns the appSearchKey string resource, or null when it is empty or still holds the
   * custom_app_search_key placeholder.
   */
  public static String getAppSearchKey(Context context)
  {
    String key = context.getResources().getString(ResourceIds.appSearchKey);
    // The unreplaced placeholder counts as no key
    if ((TextUtils.isEmpty(key)) || ((key.length() > 3) && (key.contains("custom_app_search_key"))))
    {
      return null;
    }
    return key;
  }

  // Returns the fifth segment of the package name, if present
  public static String getChannelFromPackage(Context context) {
    String pkg = context.getApplicationInfo().packageName;
    if (!TextUtils.isEmpty(pkg)) {
      // For example, a.b.c.d.e gives e, while a three-segment name such as com.altatro.ting gives
      // null.
      String[] words = pkg.split("\\.");
      if (words.length > 4) {
        return words[4];
      }
    }
    return null;
  }

  /**
   * GONE also removes the view from layout, unlike INVISIBLE.
   */
  public static void hideView(View v)
  {
    // A null view is ignored.
    if (v != null)
      v.setVisibility(View.GONE);
  }

  public static void showView(View v)
  {
    if (v != null)
      v.setVisibility(View.VISIBLE);
  }

  /**
   * Picks the theme's selectedColor or normalColor attribute from the button's selected state, so
   * call it again after setSelected changes. typedValue.data is used directly as an ARGB color, so
   * both attributes must resolve to plain color values.
   */
  public static void setButtonTextColorByState(Button btn)
  {
    TypedValue typedValue = new TypedValue();
    Resources.Theme btnTheme = btn.getContext().getTheme();
    if (btn.isSelected()) {
      btnTheme.resolveAttribute(AttrIds.selectedColor, typedValue, true);
      btn.setTextColor(typedValue.data);
    } else {
      btnTheme.resolveAttribute(AttrIds.normalColor, typedValue, true);
      btn.setTextColor(typedValue.data);
    }
  }

  /**
   * Same state rule as setButtonTextColorByState, applied as a color filter on the image instead
   * of a text color.
   */
  public static void setImageButtonTintByState(ImageButton btn)
  {
    TypedValue typedValue = new TypedValue();
    Resources.Theme btnTheme = btn.getContext().getTheme();
    if (btn.isSelected()) {
      btnTheme.resolveAttribute(AttrIds.selectedColor, typedValue, true);
      btn.setColorFilter(typedValue.data);
    } else {
      btnTheme.resolveAttribute(AttrIds.normalColor, typedValue, true);
      btn.setColorFilter(typedValue.data);
    }
  }

  /**
   * Takes the first interface whose name matches ignoring case, or simply the first interface when
   * interfaceName is null. It formats the hardware address as colon-separated uppercase hex pairs,
   * so bytes 0x0A and 0xFF give 0A:FF. Returns an empty string when nothing matches, the address
   * is null, or enumeration throws.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public static String getMacAddress(String interfaceName)
  {
    try
    {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        if ((interfaceName == null) || (intf.getName().equalsIgnoreCase(interfaceName))) {
          byte[] mac = intf.getHardwareAddress();
          if (mac == null)
            return "";
          StringBuilder buf = new StringBuilder();
          for (int idx = 0; idx < mac.length; idx++)
            buf.append(String.format("%02X:", new Object[] { Byte.valueOf(mac[idx]) }));
          // Drops the trailing colon the loop leaves; the length check skips this for an empty
          // address.
          if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
          }
          return buf.toString();
        }
      }
    } catch (Exception ex) {
    }
    return "";
  }

  /**
   * Returns the first non-loopback address of the requested family across all interfaces,
   * uppercased. Returns an empty string when none is found or enumeration throws.
   */
  public static String getIpAddress(boolean useIPv4) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress().toUpperCase();
            boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
            if ((useIPv4) && 
              (isIPv4)) {
              return sAddr;
            }if ((!useIPv4) && (!isIPv4)) {
              // Strip the IPv6 zone suffix
              int delim = sAddr.indexOf('%');
              // For example, FE80::1%WLAN0 becomes FE80::1.
              return delim < 0 ? sAddr : sAddr.substring(0, delim);
            }
          }
        }
      }
    }
    catch (Exception ex) {
    }
    return "";
  }

  /**
   * True when the system property ro.miui.ui.version.name is non-empty. A null result from
   * getSystemProperty, when getprop can't run, also gives false.
   */
  public static boolean isMiuiDevice() {
    String miui = getSystemProperty("ro.miui.ui.version.name");

    if (TextUtils.isEmpty(miui)) return false;

    String pro = "pro: " + miui;

    return true;
  }

  /**
   * Runs the getprop command and returns the first line it prints. Returns null when starting or
   * reading the process throws IOException, and readLine also yields null when nothing is printed.
   */
  public static String getSystemProperty(String propName) {
    String line;
    BufferedReader input = null;
    try {
      Process p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader(new InputStreamReader(
        p.getInputStream()), 1024);
      line = input.readLine();
      input.close();
    } catch (IOException ex) {
      String info = "Unable to read sysprop " + propName;
      return null;
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
        }
      }
    }
    return line;
  }

  /**
   * Hides the keyboard for the view's window with HIDE_NOT_ALWAYS, which leaves open a keyboard
   * shown with SHOW_FORCED; hideKeyboard passes 0 instead. Exceptions from the input method
   * manager are printed and swallowed.
   */
  public static void hideKeyboardForced(Context context, View view, boolean forced)
  {
    if ((context == null) || (view == null)) {
      return;
    }
    // A null context or view is a no-op.
    try {
      InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null)
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The positive button runs ConfirmClickListener, the negative CancelClickListener, and every
   * dismissal runs DismissCallbackListener. Both button listeners dismiss the dialog, so onConfirm
   * is followed by onCancel and a cancel click reaches onCancel twice. A back press gives a single
   * onCancel.
   */
  public static void showConfirmDialog(final Activity activity, String title, String message, String confirm, String cancel, final DialogCallback listener)
  {
    AlertDialog confirmDialog = new AlertDialog.Builder(activity).create();

    confirmDialog.setTitle(title);
    confirmDialog.setMessage(message);

    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, new ConfirmClickListener(listener, confirmDialog));

    confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new CancelClickListener(listener, confirmDialog));

    confirmDialog.setOnDismissListener(new DismissCallbackListener(listener));
    confirmDialog.show();
  }

  /**
   * The message asks the user to log in or to purchase, depending on UserManager.isLoggedIn. The
   * confirm button, -1 being BUTTON_POSITIVE, always opens PurchaseActivity through
   * PurchaseNoticeListener.
   */
  public static void showLoginOrPurchaseDialog(final Activity activity) {
    AlertDialog confirmDialog = new AlertDialog.Builder(activity).create();
    confirmDialog.setTitle(activity.getString(ResourceIds.purchaseDialogTitle));
    confirmDialog.setMessage(!UserManager.isLoggedIn() ? activity.getString(ResourceIds.loginRequiredMessage) : activity.getString(ResourceIds.purchaseRequiredMessage));
    confirmDialog.setButton(-1, activity.getString(ResourceIds.confirm), new PurchaseNoticeListener(activity));
    confirmDialog.show();
  }

  /**
   * Opens the item with picker mode, offline mode and position restore all off.
   */
  public static void openItem(Activity activity, TingBaseModel channel)
  {
    openItem(activity, channel, false, false, false);
  }

  /**
   * Items that need purchase send a logged-out user to LoginActivity after a long toast. A
   * logged-in user instead gets a purchase dialog whose confirm opens PurchaseActivity. Other
   * items are dispatched by item_action, and any value outside 0 to 5 does nothing.
   */
  public static void openItem(Activity activity, TingBaseModel channel, boolean isPickerMode, boolean offline, boolean restoreLastPosition)
  {
    if (channel.needPurchase()) {
      if (!UserManager.isLoggedIn()) {
        Toast.makeText(activity, activity.getString(ResourceIds.loginRequiredMessage), 1).show();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
      } else {
        AlertDialog confirmDialog = new AlertDialog.Builder(activity).create();
        confirmDialog.setTitle(activity.getString(ResourceIds.purchaseDialogTitle));
        confirmDialog.setMessage(activity.getString(ResourceIds.purchaseRequiredMessage));
        confirmDialog.setButton(-1, activity.getString(ResourceIds.confirm), new PurchaseRequiredListener(activity));
        confirmDialog.show();
      }
    } else {
      // A null or empty action_data falls back to uuid as the identifier passed to the target
      // screen.
      String actionData = !TextUtils.isEmpty(channel.action_data) ? channel.action_data : channel.uuid;
      Intent intent;
      switch (channel.item_action) {
        case 0:
          intent = new Intent(activity, TingReaderActivity.class);
          intent.putExtra("parentId", channel.parent_uuid);
          // Offline is copied from the current activity's intent; the offline parameter is read
          // only in the article list case.
          intent.putExtra("offline", activity.getIntent().getBooleanExtra("offline", false));
          intent.putExtra("articleId", actionData);
          intent.putExtra("title", channel.title);
          if (restoreLastPosition) {
            // The reader receives the literal last_position in the timestamp extra, where
            // openArticle passes a caller-supplied timestamp.
            intent.putExtra("timestamp", "last_position");
          }
          activity.startActivity(intent);
          break;
        case 1:
          intent = new Intent(activity, ArticleListActivity.class);
          intent.putExtra("channelId", actionData);
          intent.putExtra("title", channel.title);
          intent.putExtra("childCount", channel.child_count);
          if (isPickerMode) {
            intent.putExtra("isPickerMode", true);
          }
          // Reads the static isPad, so this extra appears only after detectPadLayout has set it.
          if (isPad) {
            intent.putExtra("device", "pad");
          }
          if (offline) {
            intent.putExtra("offline", true);
          }
          activity.startActivity(intent);
          break;
        // Actions 2 and 3 share ChannelListActivity, which receives the action itself in
        // openAction to tell them apart.
        case 3:
        case 2:
          intent = new Intent(activity, ChannelListActivity.class);
          intent.putExtra("parentId", actionData);
          intent.putExtra("title", channel.title);
          intent.putExtra("openAction", channel.item_action);
          intent.putExtra("childCount", channel.child_count);
          if (isPickerMode) {
            intent.putExtra("isPickerMode", true);
          }
          activity.startActivity(intent);
          break;
        case 4:
          if (channel.source_url != null) {
            // Placeholders are filled in place, so the channel object keeps the filled URL. The
            // view intent lets the system pick the app that opens it.
            channel.source_url = ApiUrlUtil.fillPlaceholders(channel.source_url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel.source_url)));
          }
          break;
        case 5:
          if (channel.source_url != null) {
            // Unlike action 4, the URL opens in CommonWebViewActivity without filling
            // placeholders.
            intent = new Intent(activity, CommonWebViewActivity.class);
            intent.putExtra("eu_url", channel.source_url);
            activity.startActivity(intent);
          }
          break;
      }
    }
  }

  /**
   * Opens the reader by article id with stopOnExit always true; isClearTop adds
   * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS and FLAG_ACTIVITY_CLEAR_TASK.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void openArticle(Activity activity, String mp3Id, String timestamp, boolean isClearTop)
  {
    Intent intent = new Intent(activity, TingReaderActivity.class);
    intent.putExtra("articleId", mp3Id);
    intent.putExtra("timestamp", timestamp);
    intent.putExtra("stopOnExit", true);
    if (isClearTop) {
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    activity.startActivity(intent);
  }

  public static void openWebPage(Activity activity, String url) {
    Intent intent = new Intent(activity, CommonWebViewActivity.class).putExtra("eu_url", url);
    activity.startActivity(intent);
  }

  public static void openLoginPage(Activity activity) {
    Intent intent = new Intent(activity, LoginActivity.class);
    activity.startActivity(intent);
  }

  public static void openStudyListPage(Activity activity) {
    Intent intent = new Intent(activity, StudyListActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Started for a result with networkErrorRequestCode, so the calling activity can react in
   * onActivityResult when the error screen finishes.
   */
  public static void openNetworkErrorPage(Activity activity) {
    Intent intent = new Intent(activity, NetworkErrorActivity.class);
    activity.startActivityForResult(intent, networkErrorRequestCode);
  }

  /**
   * Same as hideKeyboardForced but with flag 0, which hides the keyboard however it was shown.
   */
  public static void hideKeyboard(Context context, View view)
  {
    if ((context == null) || (view == null)) {
      return;
    }
    try {
      InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null)
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
