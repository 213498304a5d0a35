package com.beltavex.api.sysctrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.beltavex.api.BeltavexAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Alone in its class: a started activity is seen only by the test that first created the API.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallApkTest {

    @Test
    public void installApkHandsTheFileToThePackageInstaller() {
        BeltavexAPI api = BeltavexAPI.beltavexAPICreate(RuntimeEnvironment.getApplication());
        api.sysctrl_installApk("/sdcard/app.apk");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/app.apk")), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }
}
