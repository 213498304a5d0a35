package com.beltavex.api.display.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.beltavex.api.BeltavexAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private BeltavexAPI api;

    @Before
    public void setUp() {
        // The API measures the storage it was created on.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 500);
        api = BeltavexAPI.beltavexAPICreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void buildFactsAreThePlatformsOwn() {
        ShadowBuild.setVersionRelease("5.1");
        ShadowBuild.setModel("BX-3288");
        ShadowBuild.setSerial("SN0042");
        assertEquals("5.1", api.devinfo_getAndroidVersion());
        assertEquals("BX-3288", api.devinfo_getDeviceModel());
        assertEquals("SN0042", api.devinfo_getSerialNum());
        assertEquals(Build.DISPLAY, api.devinfo_getBuildNumber());
    }

    @Test
    public void kernelVersionAndCpuCoresComeFromProcAndSys() throws Exception {
        assertEquals(new String(Files.readAllBytes(Paths.get("/proc/version"))), api.devinfo_getKernelVersion());
        File[] cores = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        assertEquals(cores.length, api.devinfo_getCpuCores());
    }

    @Test
    public void memoryAndStorageSizesAreInKiB() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        memory.availMem = 3L << 28;
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memory);
        assertEquals(2L << 20, api.devinfo_getTotalMem());
        assertEquals(3L << 18, api.devinfo_getAvailMem());

        long blockKiB = ShadowStatFs.BLOCK_SIZE / 1024;
        assertEquals(1000 * blockKiB, api.devinfo_getStorageTotalSize());
        assertEquals(500 * blockKiB, api.devinfo_getStorageAvailableSize());
        // Space taken since then is seen.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 400);
        assertEquals(400 * blockKiB, api.devinfo_getStorageAvailableSize());
    }
}
