/*
 * Robolectric tests that drive the alarm screens the way a user would, through AppLauncher: open
 * the "Alarm" tool, edit an alarm and save it through the options menu. Each test then checks what
 * was stored or scheduled, either in the shadow AlarmManager or through the alarm store's cursor.
 * The app's database lasts across tests, so the @After method deletes every alarm row.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;
import android.widget.TimePicker;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.R;
import com.altatro.ting.data.AccountApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.provider.AlarmContract;
import com.altatro.ting.service.AlarmUtils.Alarm;
import com.altatro.ting.service.AlarmUtils.AlarmStore;
import com.altatro.ting.ui.TingReaderActivity;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /** A new alarm on a subscribed channel, fired by AlarmManager, opens that channel's first article. */
    @Test
    public void firedAlarmOpensTheFirstArticleOfItsChannel() throws Exception {
        // Launching also starts and resets the replacement server, which the account and
        // subscription calls below go to.
        Activity tab = AppLauncher.launch();
        // Subscriptions need an account: a new one, then the channel subscribed.
        new AccountApi(tab).createAccount("wecker@example.de", "geheim1");
        // A lambda can only capture effectively final locals, so a one-element array lets the
        // callback record its result; it stays false until the callback reports success.
        final boolean[] done = new boolean[1];
        TingDataStore.setChannelSubscribed(tab.getContentResolver(), TingDataStore.queryChannel(tab.getContentResolver(), "ch-bahn"), (ok, msg) -> done[0] = ok);
        // Runs the looper while the network threads work, so the callback has run before the
        // assertion.
        AppLauncher.runUntilSettled(tab, 3000);
        assertTrue(done[0]);
        Activity edit = openNewAlarm(tab);
        AppLauncher.click(edit, "Channel");
        // The intent is peeked before follow takes it, because receiveResult needs the very intent
        // the editor started for its result.
        Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity picker = AppLauncher.follow(edit);
        AppLauncher.click(picker, "Mit der Bahn");
        picker.onBackPressed();
        // The two activities were built separately, so the picker's result code and data are
        // handed to the editor by hand.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppLauncher.runUntilSettled(edit, 3000);
        edit.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_save, 0);

        // Sends the scheduled PendingIntent, as AlarmManager would at trigger time.
        nextAlarm().operation.send();
        AppLauncher.runUntilSettled(tab, 5000);
        // The reader is looked for among the activities started on the application, not on the
        // tab.
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TingReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("art-verspaetung", reader.getStringExtra("articleId"));
    }

    /** An alarm that repeats on one weekday only is set for that day, at the time picked. */
    @Test
    public void alarmOnARepeatDayIsSetForThatDay() throws Exception {
        Activity edit = openNewAlarm(AppLauncher.launch());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 3);
        TimePicker time = edit.findViewById(R.id.timePicker);
        time.setCurrentHour(6);
        time.setCurrentMinute(30);
        AppLauncher.click(edit, "Repeat");
        ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Calendar numbers Sunday 1 to Saturday 7, and this maps them to a Monday-first list.
        // Monday (2) gives (2+5)%7 = 0, Saturday (7) gives 5, and Sunday (1) gives 6.
        int monFirst = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        days.performItemClick(days.getChildAt(monFirst), monFirst, monFirst);
        ShadowDialog.getLatestDialog().dismiss();
        AppLauncher.runUntilSettled(edit, 2000);
        edit.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_save, 0);

        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(nextAlarm().triggerAtTime);
        // The only repeat day is three days ahead, less than a week away, so the first trigger
        // must fall on that date.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    /** Long-press on a saved alarm, then Edit, opens that alarm, not a new one; the "new alarm" row has no menu. */
    @Test
    public void editFromTheLongPressMenuOpensThePressedAlarm() throws Exception {
        // Six hours past the current hour, wrapped at 24, so 20 gives 2. The saved alarm then
        // cannot be mistaken for a fresh one.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 6) % 24; // a new alarm starts at the current hour
        Activity manager = AppLauncher.openTool(AppLauncher.launch(), "Alarm");
        ListView list = manager.findViewById(android.R.id.list);
        // Row 0 is "New alarm".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity edit = AppLauncher.follow(manager);
        ((TimePicker) edit.findViewById(R.id.timePicker)).setCurrentHour(hour);
        edit.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_save, 0);
        AppLauncher.runUntilSettled(manager, 3000);
        // The press on row 0 must open nothing and must not throw, so the latest dialog is the
        // menu of row 1, the saved alarm.
        list.showContextMenuForChild(list.getChildAt(0));
        list.showContextMenuForChild(list.getChildAt(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Edit
        TimePicker time = AppLauncher.follow(manager).findViewById(R.id.timePicker);
        assertEquals(hour, (int) time.getCurrentHour());
    }

    /** Delete removes the long-pressed alarm even when an alarm added meanwhile moved it down the list. */
    @Test
    public void deleteRemovesThePressedAlarmAfterAReload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Added before launch, so the list opens with "New alarm" at row 0 and this alarm at row
        // 1.
        AlarmStore.addAlarm(app, alarmAt(12));
        Activity manager = AppLauncher.openTool(AppLauncher.launch(), "Alarm");
        ListView list = manager.findViewById(android.R.id.list);
        list.showContextMenuForChild(list.getChildAt(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Delete
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The 6 o'clock alarm is listed above the 12 o'clock one, so row 1 now holds it. A delete
        // that went by position would remove the wrong alarm.
        AlarmStore.addAlarm(app, alarmAt(6)); // set meanwhile: the list reloads with it on top
        AppLauncher.runUntilSettled(manager, 1000);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor left = AlarmStore.getAlarmsCursor(app.getContentResolver())) {
            // The one row left is the 6 o'clock alarm, which shows that the 12 o'clock alarm went
            // by its id.
            assertEquals(1, left.getCount());
            assertTrue(left.moveToFirst());
            assertEquals(6, new Alarm(left).hour);
        }
    }

    private static Alarm alarmAt(int hour) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        return alarm;
    }

    /** The app's database outlives one test: no alarm is left to fire in the next. */
    @After
    public void deleteAlarms() {
        // A null selection matches every row, so every alarm is removed.
        RuntimeEnvironment.getApplication().getContentResolver().delete(AlarmContract.CONTENT_URI, null, null);
    }

    /** Tool tab, then the alarm row, then the list's first row, "New alarm". */
    private static Activity openNewAlarm(Activity tab) throws Exception {
        Activity manager = AppLauncher.openTool(tab, "Alarm");
        AppLauncher.click(manager, "New alarm");
        return AppLauncher.follow(manager);
    }

    private static ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The alarm the shadow AlarmManager reports as next, with its trigger time and
        // PendingIntent.
        return shadowOf(am).getNextScheduledAlarm();
    }
}
