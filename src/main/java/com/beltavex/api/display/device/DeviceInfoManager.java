/*
 * Collects device facts: build strings, memory and storage sizes in KiB, CPU core count and
 * frequencies from /sys/devices/system/cpu, CPU temperature through a root shell command, and
 * paths of removable SD and USB storage. The three frequency methods share one pattern: loop over
 * core indexes up to getNumberOfCPUCores, read each core's cpufreq file, parse its leading digits
 * and fold the value into a running result. Storage paths come from hidden storage classes through
 * reflection on Android M and above, and from fixed board-specific mount points below it. The
 * StatFs built in the constructor is shared by the two storage size methods.
 */
package com.beltavex.api.display.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.beltavex.api.util.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfoManager {

    private Context mContext;
    private StatFs statFs;

    public DeviceInfoManager(Context context) {
        this.mContext = context;
        // StatFs is built once here on the primary external storage path. The storage size methods
        // use this instance; the available size restates it first.
        this.statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    public String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns the contents of /proc/version as Util.loadFileAsString gives them, or null if the
     * read throws IOException.
     */
    public String getKernelVersion() {
        // `cat /proc/version`
        try {
            return Util.loadFileAsString("/proc/version");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getBuildNumber() {
        return android.os.Build.DISPLAY;
    }

    /**
     * MemoryInfo.totalMem is in bytes, so the result is KiB; 2147483648 bytes returns 2097152.
     */
    public long getTotalMem() {
        android.app.ActivityManager.MemoryInfo outInfo = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager mActivityManager = (android.app.ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getMemoryInfo(outInfo);
        return outInfo.totalMem / 1024;
    }

    /**
     * Same KiB conversion, applied to the currently available memory, which changes between calls.
     */
    public long getAvailMem() {
        android.app.ActivityManager.MemoryInfo outInfo = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager mActivityManager = (android.app.ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getMemoryInfo(outInfo);
        return outInfo.availMem / 1024;
    }

    /**
     * On Android P and above Build.getSerial is used, which needs a phone-state permission and
     * throws SecurityException without it; the annotation only silences the lint check. Below P
     * the static Build.SERIAL is returned.
     */
    @SuppressLint("MissingPermission")
    public String getSerialNum() {
        String serial = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            serial = android.os.Build.getSerial();
        } else {
            serial = android.os.Build.SERIAL;
        }
        return serial;
    }

    public int getNumberOfCPUCores() {
        try {
            int cpuNum = 1;
            // 取出系统CPU目录
            File cpuInfo = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                public boolean accept(File pathname) {
                    // 检查文件名是否为 cpu 后跟数字。0，1，2...
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // The pattern needs at least one digit after "cpu", so entries such as cpufreq or
            // cpuidle are not counted; cpu0 to cpu7 give 8. If the directory cannot be listed,
            // files is null and the exception path returns 1.
            File[] files = cpuInfo.listFiles(new CpuFilter());
            // 通过算出系统CPU目录下符合规则文件的数量来得到CPU个数
            cpuNum = files.length;
            return cpuNum;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 获得CPU最大频率（单位KHZ）
     */
    public int getCPUMaxFreqKHz() {
        int maxFreq = 0;
        try {
            // getNumberOfCPUCores runs again on every loop test, rescanning the directory each
            // time; indexes assume cores are named from cpu0 upward, and a core without this file
            // is skipped.
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i
                        + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(
                            cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9'
                                && endIndex < buffer.length)
                            endIndex++;
                        // For a file holding "1800000\n" the loop stops at the newline with
                        // endIndex 7, giving 1800000; a file starting with a non-digit gives an
                        // empty string, whose NumberFormatException is skipped.
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Skip unparsable values.
                    } finally {
                        stream.close();
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException replaces the whole result with -1, discarding maxima already found
            // on earlier cores.
            maxFreq = -1;
        }
        // Stays 0 when no core has a file with a parsable number.
        return maxFreq;
    }

    /**
     * 获得CPU最小频率（单位KHZ）
     */
    public int getCPUMinFreqKHz() {
        int minFreq = 0;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i
                        + "/cpufreq/cpuinfo_min_freq";
                File cpuInfoMinFreqFile = new File(filename);
                if (cpuInfoMinFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(
                            cpuInfoMinFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9'
                                && endIndex < buffer.length)
                            endIndex++;
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        // Keeps the lowest per-core minimum seen; 0 means none yet.
                        if (minFreq == 0 || freqBound < minFreq) {
                            // With core minimums 300000 and 600000 the first sets minFreq and the
                            // second is not lower, leaving 300000.
                            minFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Skip unparsable values.
                    } finally {
                        stream.close();
                    }
                }
            }
        } catch (IOException e) {
            // As with the maximum, an IOException makes the whole result -1.
            minFreq = -1;
        }
        return minFreq;
    }

    /**
     * 获得CPU当前频率（单位KHZ）
     */
    public int getCPUCurFreqKHz() {
        // Reports the highest current frequency across cores, not an average; cores at 1200000 and
        // 1800000 give 1800000, and the value can differ between calls.
        int curFreq = 0;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i
                        + "/cpufreq/scaling_cur_freq";
                File cpuInfoCurFreqFile = new File(filename);
                if (cpuInfoCurFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(
                            cpuInfoCurFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9'
                                && endIndex < buffer.length)
                            endIndex++;
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > curFreq) {
                            curFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Skip unparsable values.
                    } finally {
                        stream.close();
                    }
                }
            }
        } catch (IOException e) {
            curFreq = -1;
        }
        return curFreq;
    }

    /**
     * Reads through a root shell command; RK3288 boards on Android 5.1 or older use the hwmon
     * file, and all others use thermal zone 0. parseInt is not guarded here, so output that is not
     * a plain integer throws NumberFormatException to the caller.
     */
    public int getCPUTemp() {
        String rk3288_temp_file = "/sys/class/hwmon/hwmon0/device/temp1_input"; //for rk3288
        String temp_file = "/sys/class/thermal/thermal_zone0/temp";
        int temp = 0;
        if (Util.isRK3288 && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            temp = Integer.parseInt(Util.retRootCommandResult("cat " + rk3288_temp_file));
        } else {
            temp = Integer.parseInt(Util.retRootCommandResult("cat " + temp_file));
        }
        // Values above 1000 are taken as millidegrees and divided with truncation, so 45900
        // becomes 45 while 45 stays 45; exactly 1000 is left as is.
        if (temp > 1000) {
            temp = temp / 1000;
        }
        return temp;
    }

    /**
     * Uses the shared StatFs as last stated, either at construction or by the latest
     * getStorageAvailableSize call; bytes divided by 1024 give KiB.
     */
    public long getStorageTotalSize() {
        long totalSize = statFs.getTotalBytes();
        return totalSize / 1024;
    }

    public long getStorageAvailableSize() {
        // restat refreshes the shared StatFs so free space is current on each call, which also
        // updates what getStorageTotalSize reads.
        statFs.restat(Environment.getExternalStorageDirectory().getPath());
        long availableSize = statFs.getAvailableBytes();
        return availableSize / 1024;
    }

    /**
     * On Android M and above this looks for the first public volume whose disk is not an SD card
     * and may return "unknown" or null; below M it returns a fixed mount point chosen by
     * Util.isRK3288 only if it exists, otherwise null. Paths found in either branch end with a
     * separator.
     */
    public String getUsbStoragePath() {
        String path = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            path = getStoragePath_SDK23orAbove(false);

        } else {
            if (Util.isRK3288) {
                path = "/mnt/usb_storage/";
            } else {
                path = "/mnt/media_rw/udisk/";
            }
            File file = new File(path);
            if (!file.exists()) {
                path = null;
            }
        }
        return path;
    }

    /**
     * Mirrors getUsbStoragePath, with isSD true and SD-card mount points.
     */
    public String getSdStoragePath() {
        String path = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            path = getStoragePath_SDK23orAbove(true);
        } else {
            if (Util.isRK3288) {
                path = "/mnt/external_sd/";
            } else {
                path = "/mnt/media_rw/extsd/";
            }
            File file = new File(path);
            if (!file.exists()) {
                path = null;
            }
        }

        return path;
    }

    /**
     * Hidden classes are reached by reflection: StorageManager.getVolumes lists VolumeInfo
     * objects, and only public volumes (type 0) with a non-null DiskInfo are checked. The first
     * one in list order whose isSd matches isSD wins. Returns its path field plus a separator,
     * "unknown" when none match, and null when any reflective lookup or call throws.
     */
    public String getStoragePath_SDK23orAbove(Boolean isSD) {

        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        Class<?> diskInfoClazz = null;
        String sdcardDir = null;
        try {
            diskInfoClazz = Class.forName("android.os.storage.DiskInfo");
            Method isSd = diskInfoClazz.getMethod("isSd");

            storageVolumeClazz = Class.forName("android.os.storage.VolumeInfo");
            Method getType = storageVolumeClazz.getMethod("getType");

            Method getDisk = storageVolumeClazz.getMethod("getDisk");

            Field path = storageVolumeClazz.getDeclaredField("path");

            Method getVolumes = mStorageManager.getClass().getMethod("getVolumes");
            List<?> result = (List<?>) getVolumes.invoke(mStorageManager);

            for (int i = 0; i < result.size(); i++) {
                Object volumeInfo = result.get(i);
                int type = (int) getType.invoke(volumeInfo);
                //0: TYPE_PUBLIC
                if (type == 0) {
                    Object disk = getDisk.invoke(volumeInfo);
                    if (disk != null) {
                        boolean sd = (boolean) isSd.invoke(disk);
                        // Comparing with the Boolean unboxes isSD, so a null argument throws and
                        // the method returns null through the catch.
                        if (sd == isSD) {
                            sdcardDir = (String) path.get(volumeInfo);
                            break;
                        }
                    }
                }
            }

            if (sdcardDir != null) {
                return sdcardDir + File.separator;
            }
            return "unknown";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
