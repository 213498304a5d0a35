package com.beltavex.api.sysctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltavex.api.BeltavexAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SysControlTest {
    private BeltavexAPI api;

    @Before
    public void setUp() {
        api = BeltavexAPI.beltavexAPICreate(RuntimeEnvironment.getApplication());
    }

    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = broadcasts();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.auto_power_shut", last.getAction());
        return last;
    }

    @Test
    public void rebootAndShutdownNowBroadcastTheirPowerType() {
        api.sysctrl_rebootNow();
        assertEquals(1, lastBroadcast().getIntExtra("power_type", 0));
        api.sysctrl_shutdownNow();
        assertEquals(2, lastBroadcast().getIntExtra("power_type", 0));
        assertEquals(2, broadcasts().size());
    }

    @Test
    public void timedRebootSendsTimeWithSecondsAndItsCancelTurnsItOff() {
        api.sysctrl_reboot("7:30", true);
        Intent reboot = lastBroadcast();
        assertEquals(4, reboot.getIntExtra("power_type", 0));
        assertEquals("7:30:0", reboot.getStringExtra("shut_time"));
        assertEquals("true", reboot.getStringExtra("repeat"));
        assertTrue(reboot.getBooleanExtra("effective", false));

        api.sysctrl_cancelReboot();
        Intent cancel = lastBroadcast();
        assertEquals(4, cancel.getIntExtra("power_type", 0));
        assertFalse(cancel.getBooleanExtra("effective", true));
    }

    @Test
    public void powerOnAndShutdownEachKeepTheOthersLastTime() {
        api.sysctrl_powerOn("6:15", false);
        Intent powerOn = lastBroadcast();
        assertEquals(3, powerOn.getIntExtra("power_type", 0));
        assertEquals("6:15:0", powerOn.getStringExtra("power_time"));
        assertEquals("false", powerOn.getStringExtra("repeat"));

        api.sysctrl_shutdown("22:45", true);
        Intent shutdown = lastBroadcast();
        assertEquals(3, shutdown.getIntExtra("power_type", 0));
        assertEquals("6:15:0", shutdown.getStringExtra("power_time"));
        assertEquals("22:45:0", shutdown.getStringExtra("shut_time"));
        assertTrue(shutdown.getBooleanExtra("effective", false));

        api.sysctrl_powerOn("6:20", false);
        assertEquals("22:45:0", lastBroadcast().getStringExtra("shut_time"));

        api.sysctrl_cancelShutdown();
        Intent cancel = lastBroadcast();
        assertEquals(3, cancel.getIntExtra("power_type", 0));
        assertEquals("0:0:0", cancel.getStringExtra("power_time"));
        assertEquals("0:0:0", cancel.getStringExtra("shut_time"));
        assertFalse(cancel.getBooleanExtra("effective", true));
        // The cancelled shutdown time is not sent again.
        api.sysctrl_powerOn("6:25", false);
        assertEquals("0:0:0", lastBroadcast().getStringExtra("shut_time"));
    }
}
