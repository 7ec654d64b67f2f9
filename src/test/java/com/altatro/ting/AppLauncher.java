package com.altatro.ting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
