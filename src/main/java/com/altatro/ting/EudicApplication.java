/*
 * Sets up libraries and services at process start and runs a static sleep countdown shared by all
 * callers. onCreate starts push messages and the OfflineCacheService sync only when
 * LocalStorage.MAIN_PATH_SUCCESS is true. applySleepTimer turns the saved key_sleepState into a
 * countdown that a Timer ticks down once a second. At zero the countdown broadcasts
 * "key_notif_close_reader" locally and saves state 0.
 */
package com.altatro.ting;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.service.OfflineCacheService;
import com.altatro.ting.util.AppInitializer;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.other.MyPushMessageReceiver;
import com.youdao.sdk.common.YouDaoAd;

import java.util.Timer;
import java.util.TimerTask;

public class EudicApplication extends Application {
	public static final String APP_TAG = "Altatro.ting";

	// 最近一次应用的睡眠设置状态
	public static int lastSleepState = 0;
	/**
	 * Seconds left in the running countdown, or 0 when none runs. It is decremented on the Timer
	 * thread and read by formatRemainingTime.
	 */
	public static int remainingSeconds = 0;

	/**
	 * Null until the first stopCountdown(true). A cancelled Timer rejects new tasks, so each
	 * countdown gets a fresh one.
	 */
	private static Timer timer;
	private static TimerTask timerTask = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Crashlytics.start(this);

		JniApi.init(this);// 环境初始化

		MediaCacheManager.initPaths(this);

		YouDaoAd.getYouDaoOptions().setWifiEnabled(false);
		YouDaoAd.getYouDaoOptions().setPositionEnabled(false);

		TingApi.init(this);

		AppInitializer.init(this);

		if (LocalStorage.MAIN_PATH_SUCCESS) {
			MyPushMessageReceiver.init(this);

			// 启动同步服务
			startSyncService();
		}
	}

	private static void startSyncService() {
		// Uses JniApi.appcontext rather than this Application; the only caller is onCreate, after
		// JniApi.init has run.
		Intent syncIntent = new Intent(Intent.ACTION_SYNC, null,
				JniApi.appcontext, OfflineCacheService.class);
		JniApi.appcontext.startService(syncIntent);
	}

	@SuppressLint("CommitPrefEdits")
	public static void resetSleepTimer(Context c) {
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		// commit writes synchronously. Setting lastSleepState to 0 afterwards lets the next
		// applySleepTimer start any non-zero saved state afresh.
		mPrefs.edit().putInt("key_sleepState", 0).commit();
		stopCountdown(false);
		lastSleepState = 0;
	}

	public static void applySleepTimer(final Context context) {
		try {
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			int sleepState = mPrefs.getInt("key_sleepState", 0);

			// Acts only on a change, so repeated calls with the same saved state leave a running
			// countdown alone.
			if (sleepState != lastSleepState) {
				// A new Timer is created only when a countdown is about to start; state 0 just
				// cancels the current one.
				stopCountdown(sleepState != 0);

				switch (sleepState) {
				case 1:
					// State 1 gives 900 seconds, 2 gives 1800, 3 gives 3600 and 4 gives 5400. Any
					// other value starts nothing but is still recorded as the last state.
					startCountdown(context, 15 * 60);
					break;
				case 2:
					startCountdown(context, 30 * 60);
					break;
				case 3:
					startCountdown(context, 60 * 60);
					break;
				case 4:
					startCountdown(context, 90 * 60);
					break;
				case 0:
				default:
					break;
				}

				lastSleepState = sleepState;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires timer to be a fresh, uncancelled Timer, as stopCountdown(true) leaves it. With a
	 * one-second delay and period, a 900-second run reaches 0 on its 900th tick.
	 */
	private static void startCountdown(final Context context, int seconds) {
		remainingSeconds = seconds;

		timerTask = new TimerTask() {
			@Override
			public void run() {
				remainingSeconds--;

				// At zero the task cancels its own timer and records no active state. It then
				// tells the reader to close and saves 0, so a later applySleepTimer finds saved
				// and last state equal.
				if (remainingSeconds == 0) {
					stopCountdown(false);
					lastSleepState = 0;

					LocalBroadcastManager lbm = LocalBroadcastManager
							.getInstance(context);
					Intent intent = new Intent("key_notif_close_reader");
					lbm.sendBroadcast(intent);

					SharedPreferences mPrefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					mPrefs.edit().putInt("key_sleepState", 0).commit();
				}
			}
		};

		timer.schedule(timerTask, 1000, 1000);
	}

	private static void stopCountdown(boolean createTimer) {
		try {
			if (timerTask != null)
				timerTask.cancel();

			if (timer != null)
				timer.cancel();

			remainingSeconds = 0;

			if (createTimer)
				timer = new Timer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits remainingSeconds into zero-padded hours, minutes and seconds. For example, 3725 gives
	 * 1, 2 and 5, so "01:02:05", and 0 gives "00:00:00".
	 */
	public static String formatRemainingTime() {
		int hour = remainingSeconds / 3600;
		int min = (remainingSeconds - hour * 60 * 60) / 60;
		int sec = remainingSeconds - min * 60 - hour * 60 * 60;

		String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
		String minStr = min < 10 ? "0" + min : String.valueOf(min);
		String secStr = sec < 10 ? "0" + sec : String.valueOf(sec);

		return hourStr + ":" + minStr + ":" + secStr;
	}

	/**
	 * Android calls onTerminate only in emulated process environments, never on production
	 * devices, so on a device this cleanup does not run.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		stopCountdown(false);
	}
}
