package com.altatro.ting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.util.AppUiUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app the way Android would: its launcher activity, then the main looper run. */
public final class AppLauncher {
    private AppLauncher() {
    }

    /** Starts the manifest's launcher activity and runs the main looper until its screen settles. */
    public static Activity launch() throws Exception {
        TestServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
        runUntilSettled(activity, 30000);
        return activity;
    }

    /**
     * Runs the main looper, and lets the app's network threads work, until what the screen shows
     * has not changed for a second (at least a second and a half in all, at most {@code maxMillis}).
     */
    public static void runUntilSettled(Activity activity, long maxMillis) throws InterruptedException {
        long start = System.currentTimeMillis(), changed = start;
        List<String> last = null;
        while (System.currentTimeMillis() - start < maxMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            List<String> now = visibleTexts(activity);
            if (!now.equals(last)) {
                last = now;
                changed = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - changed > 1000 && System.currentTimeMillis() - start > 1500) {
                break;
            }
        }
    }

    /** Opens the activity that {@code from} started last, as Android would, and lets it settle. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getName());
        }
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        runUntilSettled(activity, 30000);
        return activity;
    }

    /** The texts the activity's window shows, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Clicks the view or list row under {@code root} whose text is {@code text} (else a list's row off screen), then runs the main looper. */
    public static void click(View root, String text) {
        if (!clickShown(root, text) && !clickRow(root, text)) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            throw new AssertionError(text + " not in " + texts);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view or list row of the activity's window whose text is {@code text}, as {@link #click(View, String)}. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static boolean clickShown(View v, String text) {
        if (shows(v, text)) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    int pos = list.getPositionForView(p);
                    return list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickShown(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks a list row scrolled out of sight, the last one that shows the text: each row as the list's adapter builds it. */
    public static boolean clickRow(View v, String text) {
        if (v instanceof AdapterView && v.isShown() && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
                View row = list.getAdapter().getView(i, null, (ViewGroup) v);
                if (find(row, text) != null) {
                    return list.performItemClick(row, i, list.getItemIdAtPosition(i));
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickRow(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The first text view under {@code v} whose text is {@code text}: shown, or in a view not in a window (a row an adapter built). */
    public static View find(View v, String text) {
        if (shows(v, text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        return v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (v.isShown() || v.getParent() == null || !v.isAttachedToWindow());
    }

    /** Tool tab, then the row with this title (scrolled to), then the screen it opens. */
    public static Activity openTool(Activity tab, String title) throws Exception {
        tab.findViewById(AppResourceIds.tab_tool).performClick();
        runUntilSettled(tab, 10000);
        ListView tools = tab.findViewById(AppResourceIds.tool_list);
        tools.setSelection(tools.getCount() - 1);
        runUntilSettled(tab, 2000);
        View v = find(tools, title);
        if (v == null) {
            tools.setSelection(0);
            runUntilSettled(tab, 2000);
            v = find(tools, title);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return follow(tab);
    }

    /** My-listening tab, then the shortcut at {@code position}, then the screen it opens. */
    public static Activity openShortcut(Activity tab, int position) throws Exception {
        tab.findViewById(AppResourceIds.tab_listening).performClick();
        runUntilSettled(tab, 10000);
        GridView grid = tab.findViewById(AppResourceIds.shortcut_grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return follow(tab);
    }

    /** Makes the account on the server, as the app's sign-up would. */
    public static void newAccount(String name, String password) throws Exception {
        TestServer.call("POST", "/api/v2/auth/newaccount", "username=" + name + "&password=" + password);
    }

    /** Types name and password into the login screen, submits, and lets it settle. */
    public static void submit(Activity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(AppResourceIds.edit_name)).setText(name);
        ((EditText) login.findViewById(AppResourceIds.edit_password)).setText(password);
        login.findViewById(AppResourceIds.btn_submit).performClick();
        runUntilSettled(login, 10000);
    }

    /** Makes an account on the server and logs in with it on the login screen, which then closes. */
    public static void logIn(Activity login) throws Exception {
        newAccount("anna@example.org", "secret1");
        submit(login, "anna@example.org", "secret1");
        assertTrue(login.isFinishing());
    }

    /** Makes an account on the server, opens the login screen from {@code from} and logs in there. */
    public static void logInFrom(Activity from) throws Exception {
        newAccount("anna@example.org", "secret1");
        AppUiUtils.openLoginPage(from);
        submit(follow(from), "anna@example.org", "secret1");
    }

    /** Binds the player service as Android would (Robolectric starts none on bindService); the shadow player plays any source for {@code millis}. */
    public static ServiceController<MediaPlayerService> bindPlayer(int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
        ServiceController<MediaPlayerService> controller = Robolectric.buildService(MediaPlayerService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), controller.get().onBind(null));
        return controller;
    }

    /** Mounts the external storage as a device does, with its broadcast. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
