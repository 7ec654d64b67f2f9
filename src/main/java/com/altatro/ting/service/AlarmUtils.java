/*
 * Alarms are rows in the content provider, and only the soonest enabled one is scheduled at a
 * time. Every add, update, delete or enable change goes through AlarmStore, which writes the row
 * and then calls setNextAlert to rescan all rows and replace the single pending broadcast. Alarm
 * is both the row model and the Parcelable sent with that broadcast; RepeatDays holds the
 * Monday-first weekday bits and finds the next repeat day; calculateAlarm combines the two into
 * the next firing time. ToastFix and SafeHandler stand apart and keep BadTokenException from toast
 * display out of the app.
 */
package com.altatro.ting.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.widget.Toast;

import com.altatro.ting.provider.AlarmContract;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The alarm clock: alarms are rows of the alarms table, and the next enabled one is set with
 * AlarmManager to send the ping broadcast that EudicClockReceiver answers.
 */
public final class AlarmUtils {

    /**
     * One alarm. A new one is enabled, set to the current time, repeats on no day and has no
     * channel ("-1").
     */
    public static class Alarm implements Parcelable {
        /**
         * Alarm(Cursor) reads these columns by index, so their order here and in that constructor
         * must change together; message maps to label and channelid to channelId.
         */
        static final String[] QUERY_COLUMNS = {AlarmContract._ID, "hour", "minutes", "daysofweek",
                "enabled", "message", "channelid"};

        /**
         * -1 marks an alarm not yet stored; addAlarm replaces it with the inserted row id.
         */
        public int id = -1;
        public boolean enabled = true;
        public int hour;
        public int minutes;
        public RepeatDays daysOfWeek = new RepeatDays(0);
        public String label = "";
        public String channelId = "-1";

        /**
         * HOUR_OF_DAY gives 0..23, so hour is kept in 24-hour form whatever the display setting.
         */
        public Alarm() {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minutes = c.get(Calendar.MINUTE);
        }

        /**
         * Reads a row of getAlarmsCursor (columns in QUERY_COLUMNS order).
         */
        public Alarm(Cursor c) {
            id = c.getInt(0);
            hour = c.getInt(1);
            minutes = c.getInt(2);
            daysOfWeek = new RepeatDays(c.getInt(3));
            // Only the stored value 1 reads as enabled; any other value means disabled.
            enabled = c.getInt(4) == 1;
            label = c.getString(5);
            channelId = c.getString(6);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; the two must change
         * together.
         */
        Alarm(Parcel p) {
            id = p.readInt();
            enabled = p.readInt() == 1;
            hour = p.readInt();
            minutes = p.readInt();
            daysOfWeek = new RepeatDays(p.readInt());
            label = p.readString();
            channelId = p.readString();
        }

        /**
         * Required by Parcelable; it rebuilds an Alarm through the Parcel constructor.
         */
        public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
            @Override
            public Alarm createFromParcel(Parcel p) {
                return new Alarm(p);
            }

            @Override
            public Alarm[] newArray(int size) {
                return new Alarm[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            // Order: id, enabled as 1 or 0, hour, minutes, the day bits, label, channelId.
            p.writeInt(id);
            p.writeInt(enabled ? 1 : 0);
            p.writeInt(hour);
            p.writeInt(minutes);
            p.writeInt(daysOfWeek.days);
            p.writeString(label);
            p.writeString(channelId);
        }
    }

    /**
     * Week days as bits, Monday first: bit 0 is Monday and bit 6 Sunday, the order of the repeat
     * dialog.
     */
    public static class RepeatDays {
        /**
         * Only bits 0..6 carry days; 0x7f, all seven set, means every day.
         */
        int days;

        public RepeatDays(int days) {
            this.days = days;
        }

        public void set(RepeatDays other) {
            days = other.days;
        }

        /**
         * day runs from 0 (Monday) to 6 (Sunday); e.g. days 0b101 (Mon, Wed) with setDay(1, true)
         * becomes 0b111 (Mon, Tue, Wed).
         */
        public void setDay(int day, boolean on) {
            if (on) {
                days |= (1 << day);
            } else {
                days &= ~(1 << day);
            }
        }

        /**
         * Index i is bit i, so ret[0] is Monday and ret[6] Sunday.
         */
        public boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = (days & (1 << i)) != 0;
            }
            return ret;
        }

        /**
         * For example "Mon, Wed"; no day gives "Never" when showNever is set and "" otherwise.
         */
        public String describe(Context context, boolean showNever) {
            if (days == 0) {
                return showNever ? "Never" : "";
            }
            if (days == 0x7f) {
                return "Every day";
            }
            // getShortWeekdays is indexed by the Calendar day constants, Sunday 1 through Saturday
            // 7, and uses the default locale.
            String[] names = new DateFormatSymbols().getShortWeekdays();
            StringBuilder b = new StringBuilder();
            // E.g. bit 2 (Wednesday) gives (3 % 7) + 1 = 4, Calendar.WEDNESDAY.
            for (int i = 0; i < 7; i++) {
                if ((days & (1 << i)) != 0) {
                    if (b.length() > 0) {
                        b.append(", ");
                    }
                    // Calendar.MONDAY is 2, and Sunday (bit 6) wraps to Calendar.SUNDAY, 1.
                    b.append(names[(i + 1) % 7 + 1]);
                }
            }
            return b.toString();
        }

        /**
         * Days from c to the next repeat day, 0 when c is one; -1 without repeat days.
         */
        int daysToNext(Calendar c) {
            if (days == 0) {
                return -1;
            }
            // Turns Calendar's Sunday 1 .. Saturday 7 into this class's Monday 0 .. Sunday 6:
            // Monday 2 gives (2 + 5) % 7 = 0, Sunday 1 gives 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int n = 0;
            // Steps forward a day at a time until a set bit, stopping within seven steps when any
            // of bits 0..6 is set. E.g. Friday (4) with only Monday set checks 4, 5, 6, 0, so n is
            // 3.
            while ((days & (1 << ((today + n) % 7))) == 0) {
                n++;
            }
            return n;
        }
    }

    public static class AlarmStore {

        /**
         * Sorted by hour, then minutes, both ascending. ContentResolver.query may return null, and
         * the caller owns the cursor and must close it.
         */
        public static Cursor getAlarmsCursor(ContentResolver resolver) {
            return resolver.query(AlarmContract.CONTENT_URI, Alarm.QUERY_COLUMNS, null, null,
                    "hour, minutes ASC");
        }

        /**
         * Null when there is no alarm with this id.
         */
        public static Alarm getAlarm(ContentResolver resolver, int id) {
            // withAppendedId builds alarms/{id}; only the first row is read, and a non-null cursor
            // is always closed.
            Cursor c = resolver.query(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id),
                    Alarm.QUERY_COLUMNS, null, null, null);
            Alarm alarm = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    alarm = new Alarm(c);
                }
                c.close();
            }
            return alarm;
        }

        /**
         * alarmtime is recomputed from hour, minutes and days on every full write, so it reflects
         * when the row was last saved.
         */
        private static ContentValues toValues(Alarm alarm) {
            ContentValues values = new ContentValues();
            values.put("hour", alarm.hour);
            values.put("minutes", alarm.minutes);
            values.put("daysofweek", alarm.daysOfWeek.days);
            values.put("alarmtime", calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis());
            values.put("enabled", alarm.enabled ? 1 : 0);
            values.put("message", alarm.label);
            values.put("channelid", alarm.channelId);
            return values;
        }

        /**
         * Stores the alarm, writes its new id into alarm.id and returns the time it fires next.
         */
        public static long addAlarm(Context context, Alarm alarm) {
            // insert returns the new row's URI and parseId reads its last segment as the id;
            // setNextAlert comes after the insert so its scan sees the new row.
            Uri uri = context.getContentResolver().insert(AlarmContract.CONTENT_URI, toValues(alarm));
            alarm.id = (int) ContentUris.parseId(uri);
            setNextAlert(context);
            // The returned time ignores enabled; a disabled alarm still gets a time.
            return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
        }

        /**
         * Stores the changed alarm and returns the time it fires next.
         */
        public static long setAlarm(Context context, Alarm alarm) {
            // Every column is rewritten from the object, so all fields must hold their intended
            // values, not only the changed ones.
            context.getContentResolver().update(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, alarm.id),
                    toValues(alarm), null, null);
            setNextAlert(context);
            return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
        }

        public static void deleteAlarm(Context context, int id) {
            // Rescanning after the delete cancels the broadcast when no enabled alarm remains.
            context.getContentResolver().delete(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id), null, null);
            setNextAlert(context);
        }

        public static void enableAlarm(Context context, int id, boolean enabled) {
            // Only the enabled column changes; alarmtime keeps its last stored value.
            ContentValues values = new ContentValues();
            values.put("enabled", enabled ? 1 : 0);
            context.getContentResolver().update(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id),
                    values, null, null);
            setNextAlert(context);
        }

        /**
         * The next time at hour:minute, today or later, that falls on a repeat day; any day when
         * there are none.
         */
        public static Calendar calculateAlarm(int hour, int minute, RepeatDays daysOfWeek) {
            // Example: now Wednesday 08:30, alarm 07:00 on Monday only. Today's 07:00 has passed,
            // so Thursday (3) is the candidate; daysToNext from Thursday reaches Monday in 4 days,
            // giving next Monday 07:00.
            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis();
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Equal to now counts as past, and seconds are cleared first, so an 08:30 alarm saved
            // at 08:30:15 moves to the next day.
            if (c.getTimeInMillis() <= now) {
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
            // -1 (no repeat days) and 0 (the candidate day already matches) both leave the date
            // unchanged.
            int add = daysOfWeek.daysToNext(c);
            if (add > 0) {
                c.add(Calendar.DAY_OF_YEAR, add);
            }
            return c;
        }

        public static String formatTime(Context context, Calendar c) {
            // Chooses the pattern from the user's 24-hour setting for this context.
            return DateFormat.format(DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm aa", c).toString();
        }

        /**
         * Sets the next alarm again at start-up.
         */
        public static void init(Context context) {
            setNextAlert(context);
        }

        /**
         * Sets the earliest enabled alarm with AlarmManager, or cancels the ping when none is
         * enabled. The alarm travels as Parcel bytes in intent.extra.alarm_raw.
         */
        static void setNextAlert(Context context) {
            // nextTime starts at Long.MAX_VALUE so the first enabled alarm always wins; with equal
            // times the strict < keeps the earlier row in hour, minutes order.
            Alarm next = null;
            long nextTime = Long.MAX_VALUE;
            Cursor c = getAlarmsCursor(context.getContentResolver());
            if (c != null) {
                while (c.moveToNext()) {
                    Alarm alarm = new Alarm(c);
                    // Times are computed for every row, but only enabled rows are compared.
                    long time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
                    if (alarm.enabled && time < nextTime) {
                        next = alarm;
                        nextTime = time;
                    }
                }
                c.close();
            }
            Intent intent = new Intent("com.altatro.ting.intent.action.ping");
            // An explicit package limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            if (next != null) {
                // The alarm is flattened with writeToParcel; to read it back, unmarshall the bytes
                // into a Parcel, set position 0 and pass it to Alarm.CREATOR.
                Parcel out = Parcel.obtain();
                next.writeToParcel(out, 0);
                out.setDataPosition(0);
                intent.putExtra("intent.extra.alarm_raw", out.marshall());
                out.recycle();
            }
            // Request code 0 with the same action and package matches the same PendingIntent each
            // time, since extras do not count in intent matching. FLAG_UPDATE_CURRENT swaps in the
            // new extra, so setting replaces the earlier alarm and cancel removes it.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (next != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        // setExact fires at the given time; if it throws SecurityException, as it
                        // can without exact-alarm permission, set schedules the same time
                        // inexactly.
                        am.setExact(AlarmManager.RTC_WAKEUP, nextTime, sender);
                    } catch (SecurityException e) {
                        am.set(AlarmManager.RTC_WAKEUP, nextTime, sender);
                    }
                } else {
                    // Before KitKat, set already fires at the exact time.
                    am.set(AlarmManager.RTC_WAKEUP, nextTime, sender);
                }
            } else {
                am.cancel(sender);
            }
        }
    }

    /**
     * On Android 7.1 (API 25) a toast whose window token is gone throws BadTokenException from its
     * handler; apply wraps that handler so the toast is dropped instead of crashing the app.
     */
    public static class ToastFix {
        public static void apply(Toast toast) {
            // Any other version returns without touching the toast.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                return;
            }
            try {
                // Reaches the toast's private mTN object and its mHandler through reflection; a
                // missing field or any other reflection error is printed and the toast stays
                // unchanged.
                Field tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                Object tn = tnField.get(toast);
                Field handlerField = tn.getClass().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                // The replacement wraps the original handler, so messages still reach it, now
                // through the wrapper.
                handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates every message to the wrapped handler and catches only BadTokenException; any other
     * exception still propagates.
     */
    static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Uses impl's looper, so messages sent to the wrapper run on the same thread impl
            // used.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
