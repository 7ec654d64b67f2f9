/*
 * Resolves and manages on-disk locations for the media cache: database, avatar, recordings,
 * article archives and their audio, the temp unzip folder and the common resource zip. initPaths
 * must run before the other methods, since it fills the static directory strings they concatenate
 * onto. initArticlePaths chooses between one library location and, when a session key is set, a
 * primary extra-library location plus a fallback, and lookups try the primary before the fallback.
 * Cleanup deletes by rename-then-delete and sends a local broadcast when done; the class also
 * formats sizes, hashes to hex and reports network and storage state.
 */
package com.altatro.ting.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.altatro.dict.ApiConstants;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.RawIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  媒体文件缓存管理器
 */
public final class MediaCacheManager {

	/**
	 * 获取sqlite数据文件路径，LocalStorage主路径不可用时<br>
	 * 使用默认的eudic_ting.db作为db文件名
	 */
	public static String getDbPath() {
		if(!LocalStorage.MAIN_PATH_SUCCESS) {
			return "eudic_ting.db";
		}
		return LocalStorage.getLibraryPath() + "/eudic_ting.db";
	}

	public static String getAvatarPath() {
		// The file name embeds the user id setting, so each signed-in user gets a separate avatar
		// file.
		return LocalStorage.getLibraryPath() + "/.avatar_" + JniApi.getAppSetting("tool_auth_UserId") + ".jpg";
	}

	public static String getTempPcmPath() {
		// recordingDir stays null until initPaths runs, so call initPaths first.
		return recordingDir + "temp.pcm";
	}

	public static String getSegmentMp3Path(String filePrefix, int segmentIndex) {
		// e.g. prefix "rec" and index 2 give recordingDir + "rec_2.mp3".
		return recordingDir + filePrefix + "_" + segmentIndex	+ ".mp3";
	}

	// 删除录音目录下以指定前缀开头的文件
	public static void deleteRecordingFiles(String filePrefix) {
		// Matching is by prefix only, so prefix "rec" also matches "rec2_0.mp3".
		File[] files = new File(recordingDir).listFiles(new PrefixFileFilter(filePrefix));
		for (int i = 0; i < files.length; i++) {
			deleteFile(files[i]);
		}
	}

    // 主缓存路径（可能是外部存储用户路径）
    public static String mediaRootDir = null;
    /**
     * Set by initArticlePaths: under the extra library path when a session key exists, otherwise
     * under the library path.
     */
    public static String articlesDir;
    public static String articlesMp3Dir;
    public static String mediaDir;
    public static String tempDir;
    public static String recordingDir;
    public static String thumbnailDir;
    /**
     * Target of extractCommonResource's copy of the raw resource before it is unzipped into
     * mediaDir.
     */
    public static String commonZipPath;
    /**
     * Format pattern with one %s for the app version name; each initPaths call deletes the file
     * matching the current version.
     */
    public static String apkZipPattern;

    // 兜底缓存路径
    public static String fallbackArticlesDir;
    /**
     * Both fallback fields are null when no session key is set; the readers in this class check
     * for null or empty before using them.
     */
    public static String fallbackMp3Dir;
    
    public static void initPaths(final Context context){
    	// Obtains the shared LocalStorage instance before any library path is read from it.
    	LocalStorage.sharedInstance();
    	mediaRootDir = LocalStorage.getLibraryPath() + "/.media/";
    	commonZipPath = mediaRootDir + "common.zip";
    	apkZipPattern = mediaRootDir + "apk%s.zip";
    	mediaDir = mediaRootDir;
    	tempDir = mediaRootDir + ".tmp/";
    	recordingDir = mediaRootDir + ".recording/";
    	thumbnailDir = mediaRootDir + ".articles_thumbnail/";
    	initArticlePaths();
    	// e.g. version name "6.1" resolves to mediaRootDir + "apk6.1.zip", which is deleted if
    	// present.
    	String apkZipPath = String.format(apkZipPattern, AppUiUtils.getAppVersionName(context));
    	File apkFile = new File(apkZipPath);
    	if(apkFile.exists()){
    		apkFile.delete();
    	}
    	// Only recording and temp folders are created here; initArticlePaths has already created
    	// the article folders.
    	ensureDirectory(recordingDir);
    	ensureDirectory(tempDir);
    }

    public static void initArticlePaths() {
    	// 主缓存路径（可能是外部存储用户路径）
    	if (TextUtils.isEmpty(ApiConstants.sessionKey)) {
    		// Without a session key everything stays under the library path and the fallback is
    		// switched off.
    		articlesDir = LocalStorage.getLibraryPath() + "/.media/.articles/";
    		articlesMp3Dir = LocalStorage.getLibraryPath() + "/.media/.articles_mp3/";
    		fallbackArticlesDir = null;
    		fallbackMp3Dir = null;
    	} else {
    		// With a session key the primary copy moves to the extra library path and the
    		// library-path folders become the fallback, so archives already stored there still
    		// resolve.
    		articlesDir = LocalStorage.getExtraLibraryPath() + "/.media/.articles/";
    		articlesMp3Dir = LocalStorage.getExtraLibraryPath() + "/.media/.articles_mp3/";
    		fallbackArticlesDir = LocalStorage.getLibraryPath() + "/.media/.articles/";
    		fallbackMp3Dir = LocalStorage.getLibraryPath() + "/.media/.articles_mp3/";
    	}
    	ensureDirectory(articlesDir);
    	ensureDirectory(articlesMp3Dir);
    	// ensureDirectory ignores null, so these two calls do nothing in the no-session-key
    	// branch.
    	ensureDirectory(fallbackArticlesDir);
    	ensureDirectory(fallbackMp3Dir);
    }

    public static boolean isExternalStorageRemoved() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
    }

    public static boolean extractCommonResource() {
        boolean result = true;
        try {
            // Copies the raw resource to commonZipPath in 4 KB chunks, then unzips it into
            // mediaDir; any exception during copy or unzip makes the result false.
            InputStream is = JniApi.appcontext.getResources().openRawResource(RawIds.common_resource);
            OutputStream os = new BufferedOutputStream(new FileOutputStream(new File(commonZipPath)));
            byte[] readBuffer = new byte[4096];
            int len = 0;
            // The loop ends once read returns -1; a read of 0 bytes writes nothing and continues.
            while (len != -1) {
                len = is.read(readBuffer);
                if (len != -1) {
                    os.write(readBuffer, 0, len);
                }
            }
            os.flush();
            os.close();
            JniApi.unZipFile(commonZipPath, mediaDir, true, "");
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static String getCommonZipPath() {
        return commonZipPath;
    }

    public static String getInnerMinJsPath() {
        return mediaRootDir + "inner-min.js";
    }

    public static void ensureDirectory(final String path) {
        // A null path is ignored, which lets callers pass the fallback fields without checking
        // them.
        if (null != path) {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
    }

    /**
     * The fallback is used only when one is set, the primary file is missing and the fallback file
     * exists; otherwise the primary path is returned even if absent, e.g. id "123" gives
     * articlesDir + "123z".
     */
    public static String getArticleZipPath(String articleID, boolean isFallback) {
    	String filePath = articlesDir + articleID + "z";
    	if (fallbackArticlesDir != null && !new File(filePath).exists()) {
    		String fallbackPath = fallbackArticlesDir + articleID + "z";
    		if (new File(fallbackPath).exists()) {
    			return fallbackPath;
    		}
    	}
    	return filePath;
    }

    public static void deleteArticle(final String articleID) {
        // Removes both the archive and its hashed audio file, from whichever directory each
        // resolves to.
        deleteFile(new File(getArticleZipPath(articleID, true)));
        deleteFile(getMp3File(articleID, true));
    }

    public static void deleteArticleFile(final String transFileName) {
        // Resolves the hashed name with the fallback check and deletes it directly, without the
        // rename step.
        File transFile = getMp3File(transFileName, true);
        if(transFile.exists()){
        	transFile.delete();
        }
    }

    public static String getIndexUrl() {
        return "file://" + tempDir;
    }

    public static boolean unzipArticle(final String articleID) {
        File articleDir = new File(tempDir);
        // The temp folder is wiped first so only one article's files are present at a time.
        if (articleDir.exists()) {
            deleteRecursively(articleDir);
        }
        articleDir.mkdirs();
        String outPath = articleDir.getPath();
        boolean result = JniApi
                .unZipFile(getArticleZipPath(articleID, true), outPath, true, "");
        if (result == false) {
            // On a failed unzip the output folder is removed through the rename-then-delete
            // helper.
            deleteFile(new File(outPath));
        }
        return result;
    }

    public static String getIndexHtmlPath() {
        // tempDir already ends in a separator, so this path contains a doubled slash, which file
        // APIs accept.
        return tempDir + File.separator + "index.html";
    }

    public static String readAndDeleteIndexHtml() {
        // Returns an empty string when the file is missing or reading fails; after a successful
        // read the file is deleted, so a second call also returns empty.
        File f = new File(getIndexHtmlPath());
        try {
            if (f.exists()) {
                String textHtml = readFileText(f);
                deleteFile(f);
                return textHtml;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readFileText(final File f) throws IOException {
        InputStream instream = new FileInputStream(f);
        // readLine drops line terminators, so lines are joined with nothing between them, e.g.
        // "a\nb" becomes "ab"; the platform default charset is used.
        String line = "";
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream));
        StringBuilder sb = new StringBuilder();
        while ((line = buffreader.readLine()) != null) {
            sb.append(line);
        }
        instream.close();
        buffreader.close();
        return sb.toString();
    }

    public static File getMp3File(String articleID, boolean checkFallback) {
        // Audio files are named by the hex SHA-256 of the id (MD5 if SHA-256 is unavailable), with
        // no extension.
        String filePath = MediaCacheManager.sha256Hex(articleID);
        File file = new File(articlesMp3Dir + filePath);
        // The fallback is consulted only when requested, set, and the primary file is missing;
        // otherwise the primary file is returned even if absent.
        if (checkFallback && fallbackMp3Dir != null && !file.exists()) {
            File fallbackFile = new File(fallbackMp3Dir + filePath);
            if (fallbackFile.exists()) {
                return fallbackFile;
            }
        }
        return file;
    }

    public static List<File> listArticleZipFiles() {
    	List<File> resultList = new ArrayList<File>();
    	File dir = new File(articlesDir);
    	// The fallback is listed only after the primary listing succeeded; both results are
    	// concatenated, so an archive present in both folders appears twice.
    	File[] fileList = dir.listFiles(new ArticleZipFileFilter());
    	if (fileList != null) {
    		resultList.addAll(Arrays.asList(fileList));
    		if (!TextUtils.isEmpty(fallbackArticlesDir)) {
    			dir = new File(fallbackArticlesDir);
    			fileList = dir.listFiles(new FallbackArticleZipFileFilter());
    			resultList.addAll(Arrays.asList(fileList));
    		}
    	}
    	return resultList;
    }

    public static String getMp3Path(String mp3fileName) {
        // Unlike getMp3File this name is unhashed and carries a .mp3 suffix, so the two can
        // resolve different files for the same id.
        return articlesMp3Dir + mp3fileName + ".mp3";
    }

    public static void autoCleanCacheIfExpired(final Context context) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	// Period 0 disables cleaning; 1, 2 and 3 index the table for 15, 30 and 90 days.
    	int autoCleanCachePeriod = preferences.getInt("key_auto_clean_cache", 0);
    	long autoCleanCacheTime = preferences.getLong("key_auto_clean_cache_time", 0L);
    	if (autoCleanCachePeriod != 0) {
    		long now = System.currentTimeMillis();
    		int[] f = new int[]{0, 15, 30, 90};
    		// e.g. period 2 with last clean time T cleans once now passes T + 2,592,000,000 ms; an
    		// unset time of 0 makes the first check clean at once.
    		if (autoCleanCacheTime + f[autoCleanCachePeriod] * 24L * 60 * 60 * 1000 < now) {
    			clearCache(context);
    			// The time is recorded only after clearing, so the next period counts from now.
    			preferences.edit().putLong("key_auto_clean_cache_time", now).commit();
    		}
    	}
    }

    /**
     * Also deletes the directory returned by StorageUtils.getIndividualCacheDirectory(JniApi.appcontext).
     */
    public static void clearTempFiles() {
    	File tmpDir = new File(tempDir);
		// clearCache recreates the temp folder right after this, and unzipArticle recreates it
		// before each extraction.
		if (tmpDir.exists()) {
			deleteRecursively(tmpDir);
		}
		deleteRecursively(com.danikula.videocache.StorageUtils.getIndividualCacheDirectory(JniApi.appcontext));
    }

    public static void clearCache(final Context context) {
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	// Resetting the check date and stored MD5 and clearing the ready flag makes the common
    	// resource be checked again.
    	editor.putLong("common_resource_check_date_610", 0L).commit();
    	editor.putString("common_resource_zip_md5", "").commit();
		TingApi.sharedInstance().commonResourceReady = false;
    	clearTempFiles();
		ensureDirectory(tempDir);
		// An archive is kept only if its audio exists, looked up first by the unhashed .mp3 path,
		// then by the hashed name in either folder; archives without audio are deleted.
		List<File> articleZipList = listArticleZipFiles();
		for (File f:articleZipList) {
			String mp3fileName;
			File file;
			boolean fileExists = true;
			try {
				mp3fileName = f.getName();
				// Dropping the trailing "z" recovers the id, e.g. "123z" becomes "123".
				mp3fileName =  mp3fileName.substring(0, mp3fileName.length() - 1);
				file = new File(getMp3Path(mp3fileName));
				if (!file.exists()) {
					file = getMp3File(mp3fileName, true);
					if (!file.exists()) {
						fileExists = false;
					}
				}
				if (!fileExists) {
					// Exceptions are swallowed per entry so one bad file does not stop the loop.
					deleteFile(f);
				}
			} catch (Exception e) {
			}
		}
    	// Local broadcast so in-app listeners can react after the cache changed.
    	LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.cache_clear"));
	}

    // 清除离线缓存
    public static void clearOfflineCache(final Context context) {
        clearCache(context);
        // After the lighter clearCache, removes all archives, audio and thumbnails, then recreates
        // the folders so later writes find them.
        deleteRecursively(new File(articlesDir));
        deleteRecursively(new File(articlesMp3Dir));
        if (!TextUtils.isEmpty(fallbackArticlesDir)) {
            deleteRecursively(new File(fallbackArticlesDir));
        }
        if (!TextUtils.isEmpty(fallbackMp3Dir)) {
            deleteRecursively(new File(fallbackMp3Dir));
        }
        // 清除文章缩略图
        deleteRecursively(new File(thumbnailDir));
        ensureDirectory(articlesDir);
        ensureDirectory(articlesMp3Dir);
        ensureDirectory(fallbackArticlesDir);
        ensureDirectory(fallbackMp3Dir);
        ensureDirectory(recordingDir);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.offline_cache_clear"));
    }

    // 重置公共资源解压缩检测状态
    private static void resetCommonResourceCheck(final Context context) {
    	// Same preference and flag reset as the start of clearCache, without deleting any files.
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	editor.putLong("common_resource_check_date_610", 0L).commit();
    	editor.putString("common_resource_zip_md5", "").commit();
		TingApi.sharedInstance().commonResourceReady = false;
    }

    public static String getOfflineCacheSizeText() {
        long totalSize = 0L;
        // Counts only the audio folders; getDirSize returns 0 for a null fallback.
        totalSize += getDirSize(articlesMp3Dir);
        totalSize += getDirSize(fallbackMp3Dir);
        return formatFileSize(totalSize);
    }

    public static String getTempCacheSizeText() {
        long totalSize = 0L;
        // Size of the video cache's per-app directory.
        totalSize += getDirSize(com.danikula.videocache.StorageUtils.getIndividualCacheDirectory(JniApi.appcontext).toString());
        return formatFileSize(totalSize);
    }

    public static String formatFileSize(long size) {
    	// Zero and negative sizes return the fixed text " 0KB".
    	if (size <= 0) {
    		return " 0KB";
    	}
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is floor(log1024(size)); e.g. 1,536,000 bytes gives 6.186 / 3.010 ≈ 2.05, so
        // 2, and 1,536,000 / 1,048,576 ≈ 1.46 formats as " 1.5 MB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat(" #,##0.#")
                .format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static long getDirSize(String filePath) {
        long total = 0;
        // A null or missing path counts as 0; a plain file returns its own length.
        if (filePath == null) {
            return total;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            return total;
        }
        if (dirFile.isFile()) {
            return dirFile.length();
        }
        File[] fileList = dirFile.listFiles();
        if (fileList == null) {
            return total;
        }
        // Subfolders are summed recursively; a folder that cannot be listed adds 0.
        for (File file : fileList) {
            if (file.isDirectory()) {
                total += getDirSize(file.getAbsolutePath());
            } else {
                total += file.length();
            }
        }
        return total;
    }

    public static boolean deleteRecursively(final File file) {
    	// Children are removed first, then the item itself; the result reflects only that final
    	// delete. A directory that cannot be listed returns true and is left in place.
    	if (file == null) {
    		return false;
    	}
    	if (file.exists()) {
	    	if (file.isFile()) {
				return file.delete();
			}
			final File[] files = file.listFiles();
			if (files == null) {
				return true;
			}
			for (final File f : files) {
				if (f.isDirectory()) {
					deleteRecursively(f);
				} else {
					deleteFile(f);
				}
			}
    	}
    	// A missing file also reaches here; its rename fails and false is returned.
    	File tempFile = new File(file.getPath() + System.currentTimeMillis());
        file.renameTo(tempFile);
        return tempFile.delete();
    }

    public static boolean deleteFile(final File file) {
    	// The file is renamed to its path plus the current millisecond count before deleting, so
    	// the original name is freed even if the delete then fails.
    	File tempFile = new File(file.getPath() + System.currentTimeMillis());
        file.renameTo(tempFile);
        return tempFile.delete();
    }

    public static String getStorageSpaceText(String path) {
    	String availSize = "";
    	try {
    		// API 18 and later read byte counts directly; older versions multiply block counts by
    		// block size. Any failure yields the localized free-space string.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
    			StatFs stat = new StatFs(path);
    			long free = stat.getAvailableBytes();
    			availSize = MediaCacheManager.formatFileSize(free) + "/" + MediaCacheManager.formatFileSize(stat.getTotalBytes());
    		} else {
    			StatFs stat = new StatFs(path);
    			long blockSize = stat.getBlockSize();
    			// blockSize is long, so each product is computed in long.
    			long free = stat.getAvailableBlocks() * blockSize;
    			long total = stat.getBlockCount() * blockSize;
    			availSize = MediaCacheManager.formatFileSize(free) + "/" + MediaCacheManager.formatFileSize(total);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		availSize = JniApi.appcontext.getString(ResourceIds.os_free_space_0);
    	}
    	return availSize;
    }

    public static boolean isNetworkAvailable(final Context context) {
    	ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    	// A connecting network also counts as available.
    	return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(final Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing Wi-Fi network info or any other exception is caught and reported as not
            // connected.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State state = wifi.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                connected = true;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    public static Boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        // contains rather than equals, so "mounted_ro" also counts as mounted.
        return (Environment.getExternalStorageDirectory() != null) && status.contains(Environment.MEDIA_MOUNTED);
    }

    /**
     * Streams the file in 1 KB blocks into MD5 and returns the 16 raw digest bytes.
     */
    private static byte[] computeMd5Bytes(String filePath) throws IOException,
            NoSuchAlgorithmException {
        InputStream fis = new FileInputStream(filePath);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        int numRead = 0;
        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                md5.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        fis.close();
        return md5.digest();
    }

    public static String computeMd5Hex(String filePath) throws IOException, NoSuchAlgorithmException {
        InputStream fis = new FileInputStream(filePath);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        int numRead = 0;
        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                md5.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        fis.close();
        byte[] b = md5.digest();
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so byte
            // 0x0a becomes "0a" rather than "a"; the result is 32 characters.
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    // 获取SHA256字符串，兼容获取MessageDigest实例失败的情况
    public static String sha256Hex(String url) {
        // If SHA-256 is unavailable MD5 is used, giving 32 instead of 64 hex characters, so
        // getMp3File names would change.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
        }
        // getBytes uses the platform default charset, so hashes of non-ASCII ids depend on it.
        md.update(url.getBytes());
        byte[] b = md.digest();
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }
}
