/*
 * Finds usable storage locations and reports memory and disk sizes. getWritableStorages starts
 * from mount points read from /proc/mounts and keeps only readable, writable directories that
 * /system/etc/vold.fstab also lists, or one fixed path. When just one remains, it probes two fixed
 * SD card paths. Memory figures come from /proc/meminfo and ActivityManager, and sizes from
 * directory walks and StatFs. copyDirectory copies a tree while skipping two ApiConstants names,
 * and most methods catch failures and fall back to 0 or to what was collected so far.
 */
package com.altatro.dict.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.altatro.dict.ApiConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public final class StorageUtil {

    /**
     * 得到系统中可写的外置存储位置，屏蔽掉系统的小bug
     */
    public static List<String> getWritableStorages() {
        List<String> allStorages = getMountedVolumes();
        List<String> noRemovables = getVoldVolumes();
        // Walks backwards so removing index i does not shift the entries still to be checked.
        for (int i = allStorages.size() - 1; i >= 0; --i) {
            String storagePath = allStorages.get(i);
            File dir = new File(storagePath);
            if (dir.exists() && dir.isDirectory() && dir.canWrite()
                    && dir.canRead()) {
                // A usable directory survives only if vold.fstab also lists it or it is
                // /mnt/ext_sdcard.
                if (!noRemovables.contains(storagePath)
                        && !storagePath.equals("/mnt/ext_sdcard")) {
                    allStorages.remove(i);
                }
            } else {
                allStorages.remove(i);
            }
        }
        noRemovables.clear();
        // The fixed SD card paths are probed only when exactly one entry is left.
        if (allStorages.size() == 1) {
            addExtraSdCards(allStorages);
        }
        return allStorages;
    }

    /**
     * 找到全部的外置存储位置，包括可移除和不可移除的
     */
    public static List<String> getMountedVolumes() {
        List<String> mounts = new ArrayList<String>();
        // The primary external path always comes first. A parse error ends the scan but keeps
        // whatever was collected up to that point.
        mounts.add(EXTERNAL_PATH); // at least
        try {
            Scanner mountScanner = new Scanner(new File("/proc/mounts"));
            while (mountScanner.hasNext()) {
                String line = mountScanner.nextLine();
                if (line.startsWith("/dev/block/vold/")) {
                    String[] lineElements = line.split(" ");
                    // For a line like "/dev/block/vold/179:1 /mnt/sdcard vfat ...", the second
                    // field is the mount point /mnt/sdcard. EXTERNAL_PATH is skipped because it is
                    // already first.
                    String element = lineElements[1];
                    if (element.equals(EXTERNAL_PATH)) {
                        continue;
                    }
                    mounts.add(element);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mounts;
    }

    /**
     * 得到一些不可卸载的存储位置
     */
    public static List<String> getVoldVolumes() {
        List<String> volds = new ArrayList<String>();
        volds.add(EXTERNAL_PATH); // at least
        try {
            Scanner voldScanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (voldScanner.hasNext()) {
                String line = voldScanner.nextLine();
                if (line.startsWith("dev_mount")) {
                    String[] lineElements = line.split(" ");
                    // In a dev_mount line the third field is the mount point; anything from the
                    // first colon on is cut, e.g. /mnt/ext:5 becomes /mnt/ext.
                    String element = lineElements[2];
                    if (element.contains(":")) {
                        element = element.substring(0, element.indexOf(":"));
                    }
                    if (element.equals(EXTERNAL_PATH)) {
                        continue;
                    }
                    // don't add the default vold path // it's already in the
                    // list.
                    volds.add(element);
                }
            }
        } catch (Exception ex) { // swallow - don't care
        }
        return volds;
    }

    /**
     * Same filtering and SD card probing as getWritableStorages, but with both lists passed in. It
     * clears noRemovables and mutates and returns allStorages.
     */
    private static List<String> filterWritableStorages(
            List<String> allStorages, List<String> noRemovables) {
        for (int i = allStorages.size() - 1; i >= 0; --i) {
            String storagePath = allStorages.get(i);
            File dir = new File(storagePath);
            if (dir.exists() && dir.isDirectory() && dir.canWrite()
                    && dir.canRead()) {
                if (!noRemovables.contains(storagePath)
                        && !storagePath.equals("/mnt/ext_sdcard")) {
                    allStorages.remove(i);
                }
            } else {
                allStorages.remove(i);
            }
        }
        noRemovables.clear();

        if (allStorages.size() == 1 && allStorages != null) {
            try {
                if (allStorages.indexOf("/storage/extSdCard") < 0) {
                    File dir = new File("/storage/extSdCard");
                    if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
                        allStorages.add("/storage/extSdCard");
                    }
                }
                if (allStorages.indexOf("/storage/sdcard1") < 0) {
                    File dir = new File("/storage/sdcard1");
                    if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
                        allStorages.add("/storage/sdcard1");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return allStorages;
    }

    /**
     * 添加外置存储位置
     */
    public static void addExtraSdCards(List<String> allStorages) {
        // Each fixed path is added only if it is absent from the list and is a writable directory;
        // a null list is left alone.
        if (allStorages != null) {
            try {
                if (allStorages.indexOf("/storage/extSdCard") < 0) {
                    File dir = new File("/storage/extSdCard");
                    if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
                        allStorages.add("/storage/extSdCard");
                    }
                }
                if (allStorages.indexOf("/storage/sdcard1") < 0) {
                    File dir = new File("/storage/sdcard1");
                    if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
                        allStorages.add("/storage/sdcard1");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到总内存，单位byte
     */
    public static final long getTotalMemory() {
        long totalMem = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferReader = new BufferedReader(fileReader, 8192);
            String totalInfo = bufferReader.readLine();
            String[] totalStr = totalInfo.split("\\s+");
            // The first line of /proc/meminfo reads like "MemTotal: 2048000 kB". Its second
            // whitespace-separated field is in kB, so multiplying by 1024 gives 2097152000 bytes.
            // Only an IOException is caught and yields 0.
            totalMem = Integer.valueOf(totalStr[1]).intValue() * 1024L;
            bufferReader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return totalMem;
    }

    /**
     * 得到可用内存，单位byte
     */
    public static final long getAvailableMemory(Context context) {
        ActivityManager systemService = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        systemService.getMemoryInfo(outInfo);
        // availMem as reported by ActivityManager, in bytes.
        return outInfo.availMem;
    }

    /**
     * 获取文件大小 单位MB
     */
    public static long getDirectorySize(File targetFile) {
        long sumSize = 0;
        try {
            // listFiles returns null for a non-directory, which throws on the next line and makes
            // the result 0, as does any other error.
            File[] fileArray = targetFile.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i].isDirectory())
                    sumSize += getDirectoryBytes(fileArray[i]);
                else
                    sumSize += fileArray[i].length();
            }
            // Integer division truncates to whole MB, e.g. 3,500,000 bytes gives 3.
            sumSize = sumSize / (1024 * 1024);// M
        } catch (Exception e1) {
            e1.printStackTrace();
            sumSize = 0;
        }
        return sumSize;
    }

    private static long getDirectoryBytes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // An unlistable entry counts as 0 bytes instead of failing the whole walk.
        if (files == null)
            return 0;
        for (File f : files)
            size += f.isDirectory() ? getDirectoryBytes(f) : f.length();
        return size;
    }

    /**
     * 获取外置存储的可用空间，单位MB
     */
    public static long getExternalFreeSpace() {
        long ret = 0;

        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // Multiplying by the long blockSize keeps the product in long range. For example,
            // 1,000,000 free blocks of 4096 bytes give 4,096,000,000 / 1,048,576 = 3906 MB.
            long sdCardSize = stat.getAvailableBlocks() * blockSize
                    / 1048576;
            ret = sdCardSize;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return ret;
    }

    /**
     * Static initialization runs when the class loads, so this is set before any method above
     * reads it.
     */
    private static final String EXTERNAL_PATH = Environment
            .getExternalStorageDirectory().getPath();

    public static void copyDirectory(File src, File dest, CopyCallback cb) {
        if (src.isDirectory()) {
            // mkdir creates one level only, so the parent of the top-level dest must already
            // exist. Deeper levels work because each directory is created before recursing into
            // it.
            if (!dest.exists())
                dest.mkdir();
            String[] tmp = src.list();
            for (int k = 0; k < tmp.length; k++) {
                // Entries whose names equal either config constant are not copied.
                if (ApiConstants.mainConfigSuffix.equals(tmp[k]))
                    continue;
                if (ApiConstants.movingConfigSuffix.equals(tmp[k]))
                    continue;
                File tmpSrc = new File(src, tmp[k]);
                File tmpDest = new File(dest, tmp[k]);
                copyDirectory(tmpSrc, tmpDest, cb);
            }
        } else {
            try {
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int curBufLength = 0;
                int totLength = 0;
                int ratio = 0;
                Integer operatorRatio = 0;
                // An empty source file reads -1 at once, so the division by src.length() is never
                // reached for it.
                while ((curBufLength = in.read(buffer)) > 0) {
                    out.write(buffer, 0, curBufLength);
                    totLength += curBufLength;
                    // Percent of the file copied so far, e.g. 512 of 2048 bytes gives 25; ratio
                    // keeps the highest value seen.
                    operatorRatio = (int) (((float) totLength / ((float) src
                            .length())) * 100);
                    if (operatorRatio > ratio) {
                        ratio = operatorRatio;
                    }
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
