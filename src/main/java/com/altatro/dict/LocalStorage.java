/*
 * Picks a writable storage root, builds the library, temp and optional extra directories under it,
 * and fills them from packaged raw resources and assets. The first construction stores the
 * context, resolves the root through checkStoragePath (saved preference path first, then each
 * writable storage, then the external storage directory), and on success runs
 * setMainLocalLibraryPath. That call creates the folders, extracts resources, copies the main and
 * config databases when they are missing or too small, and sets MAIN_DB_TYPE from the main
 * database size. A broadcast receiver repeats this on media mount and eject, and the retry dialog
 * repeats it on demand.
 */
package com.altatro.dict;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.StorageUtil;
import com.altatro.ting.RawIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.MediaCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class LocalStorage {
	/**
	 * Library, extra and temp paths stay null until setMainLocalLibraryPath or setExtraStorage
	 * fills them; RESOURCE_PATH is filled lazily from the internal files directory.
	 */
	private static String LIBRARY_PATH;
	private static String RESOURCE_PATH;
	private static String EXTRA_LIBRARY_PATH;
	private static String TEMP_PATH;
	/**
	 * Assigned only by the first constructor call; while it is non-null, later constructions skip
	 * all setup.
	 */
	private static Context appcontext;
	private static LocalStorage _shared;

	BroadcastReceiver mExternalStorageReceiver;
	public final static int MAIN_DB_NOT_EXIST = 0;
	public final static int MAIN_DB_CONSICE = 1;
	public final static int MAIN_DB_NORMAL = 2;
	public final static int MAIN_DB_SDCARD_NOT_READY = 3;
	/**
	 * Set by verifyMainLibExist from the main database file size; it stays MAIN_DB_NOT_EXIST while
	 * storage is unavailable or path setup has not run.
	 */
	public static int MAIN_DB_TYPE = MAIN_DB_NOT_EXIST;
	public static boolean MAIN_PATH_SUCCESS = false;


	public static LocalStorage sharedInstance() {
		// A new instance is built when none exists or the main database is still not found, but
		// the constructor only does setup while appcontext is null.
		if (_shared == null)
			_shared = new LocalStorage(JniApi.appcontext);
		else if (MAIN_DB_TYPE == MAIN_DB_NOT_EXIST) {
			_shared = new LocalStorage(JniApi.appcontext);
		}

		return _shared;
	}

	public LocalStorage(Context context) {
		if (appcontext == null) {
			appcontext = context;
			ApiConstants.userName = appcontext
					.getString(ResourceIds.appFolderName);
			ApiConstants.password = appcontext
					.getString(ResourceIds.mainDbFileName);
			ApiConstants.accessToken = appcontext
					.getString(ResourceIds.configDbFileName);

			// A root already held in ApiConstants.openIdType counts as success without re-checking
			// storage.
			if (TextUtils.isEmpty(ApiConstants.openIdType)) {
				MAIN_PATH_SUCCESS = checkStoragePath();
			} else {
				MAIN_PATH_SUCCESS = true;
			}
            if(MAIN_PATH_SUCCESS) {
            	setMainLocalLibraryPath(appcontext);
            }

			// Registered only inside this first-construction block, so only one receiver is set up
			// through this path.
			startWatchingExternalStorage();
		}
	}

	/**
	 * LIBRARY_PATH must be set before verifyMainLibExist and writeMainConfigFileMessage, because
	 * both build files under getLibraryPath().
	 */
	public static void setMainLocalLibraryPath(Context appcontext) {
		File libraryPath = new File(ApiConstants.openIdType,
				ApiConstants.userName);
		makePathDir(libraryPath);
		LIBRARY_PATH = libraryPath.getAbsolutePath();
		File tempPath = new File(libraryPath, "tmp");
		makePathDir(tempPath);
		TEMP_PATH = tempPath.getAbsolutePath();
		extractDicRes();
		verifyMainLibExist();
		writeMainConfigFileMessage(System.currentTimeMillis() + "\n");

		// The extra directory is created only when ApiConstants.sessionKey holds a path, which
		// checkStoragePath keeps only when it is writable.
		if (!TextUtils.isEmpty(ApiConstants.sessionKey)) {
			File extraPath = new File(ApiConstants.sessionKey,
					ApiConstants.userName);
			makePathDir(extraPath);
			EXTRA_LIBRARY_PATH = extraPath.getAbsolutePath();
		}

	}

	public static String getResourcePath() {
		if (RESOURCE_PATH == null)
			RESOURCE_PATH = appcontext.getFilesDir().getAbsolutePath();
		return RESOURCE_PATH;
	}

	public static String getLibraryPath() {
		return LIBRARY_PATH;
	}

	public static String getExtraLibraryPath() {
		return EXTRA_LIBRARY_PATH;
	}

	public static String getDictPath() {
		return LIBRARY_PATH;
	}

	public static String getTempPath() {
		return TEMP_PATH;
	}

	/**
	 * Returns false only when mkdirs throws; the boolean that mkdirs returns is not checked.
	 */
	public static Boolean makePathDir(File mPath) {
		if (mPath.exists()) {
			return true;
		} else {
			try {
				mPath.mkdirs();
			} catch (Exception e) {
				return false;
			}
			return true;
		}
	}

	public static Boolean storageAvailable() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		// contains() also matches the read-only state "mounted_ro", so read-only media counts as
		// available.
		if (Environment.getExternalStorageDirectory() != null
				&& state.contains(Environment.MEDIA_MOUNTED)) {
			mExternalStorageAvailable = true;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * Converts bytes to MiB; for example, 4096-byte blocks times 262144 free blocks gives
	 * 1073741824 bytes, which becomes 1024. getLibraryPath must already be set.
	 */
	public long storageAvailableSize() {
		long sdCardAvailableSize = 0;
		if (storageAvailable()) {
			File path = new File(getLibraryPath());
			android.os.StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			sdCardAvailableSize = blockSize * availableBlocks / (1 << 20);
		}
		return sdCardAvailableSize;
	}

	void updateExternalStorageState() {
		MAIN_PATH_SUCCESS = checkStoragePath();
		if(MAIN_PATH_SUCCESS) {
			setMainLocalLibraryPath(appcontext);
			MediaCacheManager.initArticlePaths();
		}
	}

	void startWatchingExternalStorage() {
		mExternalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media mount and eject intents carry a file: URI, so the filter needs this scheme to
		// match them.
		filter.addDataScheme("file");
		appcontext.registerReceiver(mExternalStorageReceiver, filter);
	}

	/**
	 * Must be called on the same instance that registered the receiver.
	 */
	void stopWatchingExternalStorage() {
		appcontext.unregisterReceiver(mExternalStorageReceiver);
	}

	private static void verifyMainLibExist() {
		if (storageAvailable()) {
			File dict = new File(getDictPath(), ApiConstants.password);
			File config = new File(getDictPath(), ApiConstants.accessToken);
			// 确保数据正确性
			if (!dict.exists() || dict.length() < 1024 || !config.exists()
					|| config.length() < 1024) {
				copyConsiceMainDB();
			}
			// 检查数据库类型
			long consiceMainDBSize = dict.length();
			// The file is measured again after any copy. For example, 3000000 bytes is under
			// 5242880 but over 1024, so MAIN_DB_TYPE becomes MAIN_DB_CONSICE.
			if (consiceMainDBSize > 1024 * 5 * 1024) {
				MAIN_DB_TYPE = MAIN_DB_NORMAL;
			} else if (consiceMainDBSize > 1024) {
				MAIN_DB_TYPE = MAIN_DB_CONSICE;
			} else {
				MAIN_DB_TYPE = MAIN_DB_NOT_EXIST;
			}
		}
	}

	/**
	 * 把raw资源中的精简数据库和配置库复制到词库目录
	 *
	 * @return 是否复制成功
	 */
	public static boolean copyConsiceMainDB() {
		// Overwrites both files; if anything throws, it returns false, and the main database may
		// already have been rewritten.
		try {
			InputStream raw = appcontext.getResources().openRawResource(
					RawIds.mainDb);
			FileOutputStream mOuts = new FileOutputStream(new File(
					getLibraryPath(), ApiConstants.password));

			byte bt[] = new byte[4096];
			int c = 0;
			while (c != -1) {
				c = raw.read(bt);
				if (c != -1) {
					mOuts.write(bt, 0, c);
				}
			}
			mOuts.flush();
			mOuts.close();

			raw = appcontext.getResources().openRawResource(
					RawIds.configDb);
			mOuts = new FileOutputStream(new File(getLibraryPath(),
					ApiConstants.accessToken));
			bt = new byte[4096];
			c = 0;
			while (c != -1) {
				c = raw.read(bt);
				if (c != -1)
					mOuts.write(bt, 0, c);
			}
			mOuts.flush();
			mOuts.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 把raw中的res.html等资源解压到文件目录中. 会比较packageInfo的versionCode和 preferences
	 */
	private static boolean extractDicRes() {
		// When the stored version matches, each file is rewritten only if it is missing. When the
		// version changes, all three are rewritten and missing .eudb assets are copied.
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appcontext);
			boolean needDecompress = false;
			try {
				PackageManager manager = appcontext.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						appcontext.getPackageName(), 0);

				int installedRawVersion = prefs.getInt(
						"tool_general_rawresource_version", 0);
				// On first install the stored default is 0, which differs from any nonzero
				// versionCode and so forces extraction. The new version is committed before
				// copying, so a failed copy is redone on a later start only if the file is
				// missing.
				if (installedRawVersion != info.versionCode) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("tool_general_rawresource_version",
							info.versionCode);
					edit.commit();
					needDecompress = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			File resPath = appcontext.getFileStreamPath("res.html");
			if (needDecompress || !resPath.exists()) {
				// 把全部的资源都装载进去
				InputStream raw;
				raw = appcontext.getResources().openRawResource(RawIds.resHtml);
				FileOutputStream mOuts = appcontext.openFileOutput("res.html",
						Context.MODE_PRIVATE);
				byte bt[] = new byte[4096];
				int c = 0;
				while (c != -1) {
					c = raw.read(bt);
					if (c != -1)
						mOuts.write(bt, 0, c);
				}
				mOuts.flush();
				mOuts.close();
			}
			resPath = appcontext.getFileStreamPath("utf8.bin");
			if (needDecompress || !resPath.exists()) {
				// 把全部的资源都装载进去
				InputStream raw;
				raw = appcontext.getResources().openRawResource(RawIds.utf8Bin);
				FileOutputStream mOuts = appcontext.openFileOutput("utf8.bin",
						Context.MODE_PRIVATE);
				byte bt[] = new byte[4096];
				int c = 0;
				while (c != -1) {
					c = raw.read(bt);
					if (c != -1)
						mOuts.write(bt, 0, c);
				}
				mOuts.flush();
				mOuts.close();
			}

			resPath = appcontext.getFileStreamPath("frsegment.bin");
			if (needDecompress || !resPath.exists()) {
				// 把全部的资源都装载进去
				InputStream raw;
				raw = appcontext.getResources().openRawResource(RawIds.frsegmentBin);
				FileOutputStream mOuts = appcontext.openFileOutput(
						"frsegment.bin", Context.MODE_PRIVATE);
				byte bt[] = new byte[4096];
				int c = 0;
				while (c != -1) {
					c = raw.read(bt);
					if (c != -1)
						mOuts.write(bt, 0, c);
				}
				mOuts.flush();
				mOuts.close();
			}
			if (needDecompress) {
				// 复制assets中尚不存在的.eudb文件
				String[] names = appcontext.getAssets().list("");
				for (String subpath : names) {
					if (subpath.endsWith(".eudb")) {
						File check = appcontext.getFileStreamPath(subpath);
						if (!check.exists()) {
							try {
								InputStream in = appcontext.getAssets().open(subpath);
								OutputStream out = appcontext.openFileOutput(subpath,
										Context.MODE_PRIVATE);
								copyFile(in, out);
								in.close();
								out.flush();
								out.close();
							} catch (Exception e) {
							}
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Leaves both streams open; the caller closes them.
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static void setExtraStorage(String filePath) {
		// The path is also saved to preferences so that checkStoragePath can reload and validate
		// it on the next start.
		ApiConstants.sessionKey = filePath;
		File extraPath = new File(ApiConstants.sessionKey,
				ApiConstants.userName);
		makePathDir(extraPath);
		EXTRA_LIBRARY_PATH = extraPath.getAbsolutePath();
		PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext)
				.edit().putString(ApiConstants.extraStoragePathKey, filePath)
				.commit();
	}

	/**
	 * 弹出存储不可用提示对话框
	 */
	public static void showStorageUnavailableDialog(final Context context,
			final StatusCallback callback) {
		// The dialog cannot be cancelled, so only Retry or Exit closes it. A failed retry opens a
		// new dialog with the same callback, and the callback fires only after setup succeeds.
		AlertDialog diaLog = new AlertDialog.Builder(context)
				.setTitle(ResourceIds.storageUnavailableTitle)
				.setMessage(ResourceIds.storageUnavailableMessage)
				.setPositiveButton(ResourceIds.retry,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MAIN_PATH_SUCCESS = LocalStorage.checkStoragePath();
								if (MAIN_PATH_SUCCESS) {
									setMainLocalLibraryPath(appcontext);
									dialog.dismiss();
									callback.onComplete(true, null);
								} else {
									showStorageUnavailableDialog(context, callback);
								}
							}
						})
				.setNeutralButton(
						"退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Exit ends the whole process.
								System.exit(0);
							}
						}).create();
		diaLog.setCancelable(false);
		diaLog.show();
	}

	/**
	 * A saved main root is accepted when its app folder exists and is writable. If that folder
	 * exists but is not writable, the method returns false without falling back. If there is no
	 * saved root or no folder, it falls back to setDefaultMainLocalRootPath. Any exception also
	 * gives false.
	 */
	static boolean checkStoragePath() {
		try {
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(JniApi.appcontext);

			String extra = preference.getString(
					ApiConstants.extraStoragePathKey, null);
			// A saved extra path that fails the write test is cleared from
			// ApiConstants.sessionKey.
			if (!TextUtils.isEmpty(extra)) {
				if (tryWriteTempFile(extra))
					ApiConstants.sessionKey = extra;
				else
					ApiConstants.sessionKey = null;
			}

			String mainStoragePath = preference.getString(
					ApiConstants.mainPathKey, null);

			if (!TextUtils.isEmpty(mainStoragePath)) {
				File temp = new File(mainStoragePath, JniApi.appcontext.getString(ResourceIds.appFolderName));
				if (temp.exists() && temp.isDirectory()) {
					if (tryWriteTempFile(temp.getPath())) {
						ApiConstants.openIdType = mainStoragePath;
						return true;
					} else {
						return false;
					}
				}
			}
			return setDefaultMainLocalRootPath();

		} catch (Exception e) {
		}
		return false;
	}

	private static boolean setDefaultMainLocalRootPath() {
		final String storagePaths[] = StorageUtil.getWritableStorages().toArray(new String[0]);
		// The first writable storage that already contains the app folder's config subdirectory is
		// chosen and saved under mainPathKey.
		for (String possiblePath : storagePaths) {
			File temp = new File(possiblePath + "/"
					+ JniApi.appcontext.getString(ResourceIds.appFolderName)
					+ "/" + ApiConstants.mainConfigSuffix);
			if (tryWriteTempFile(possiblePath) && temp.exists()) {
				ApiConstants.openIdType = possiblePath;
				PreferenceManager.getDefaultSharedPreferences(appcontext)
						.edit()
						.putString(ApiConstants.mainPathKey,
								ApiConstants.openIdType).commit();
				return true;
			}
		}
		File mainLocalPath = new File(Environment.getExternalStorageDirectory(),
				JniApi.appcontext.getString(ResourceIds.appFolderName));
		makePathDir(mainLocalPath);
		File mainConfig = new File(mainLocalPath, ApiConstants.mainConfigSuffix);
		// mainConfigSuffix is created as a directory, matching how writeMainConfigFileMessage
		// later places config.txt inside it.
		makePathDir(mainConfig);
		if (tryWriteTempFile(mainLocalPath.getAbsolutePath()) && mainConfig.exists()) {
			// Stores the parent of the app folder, the external storage directory, so the root is
			// combined with the app folder name the same way as the chosen storage paths.
			ApiConstants.openIdType = mainLocalPath.getParent();
			PreferenceManager.getDefaultSharedPreferences(appcontext).edit()
					.putString(ApiConstants.mainPathKey, ApiConstants.openIdType)
					.commit();
			return true;
		}
		return false;
	}

	public static boolean tryWriteTempFile(String path) {
		try {
			// The millisecond timestamp makes the name unique per call. The method returns false
			// if that file already exists or creation throws IOException.
			File temp = new File(path, "test_"
					+ System.currentTimeMillis() + ".temp");
			boolean isnew = temp.createNewFile();
			if (isnew) {
				temp.delete();
				return true;
			}
		} catch (IOException e) {
		}
		return false;
	}

	public static void writeMainConfigFileMessage(String message) {
		try {
			File mainConfigPath = new File(getLibraryPath() + "/"
					+ ApiConstants.mainConfigSuffix);
			if (!mainConfigPath.exists()) {
				makePathDir(mainConfigPath);
			}
			File config = new File(getLibraryPath() + "/"
					+ ApiConstants.mainConfigSuffix + "/config.txt");
			// Writes only when config.txt is absent, so the first timestamp written is kept.
			if (!config.exists()) {
				FileOutputStream fout = new FileOutputStream(config);
				OutputStreamWriter out = new OutputStreamWriter(fout);
				out.append(message);
				out.close();
				fout.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
