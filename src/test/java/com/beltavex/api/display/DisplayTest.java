package com.beltavex.api.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.beltavex.api.BeltavexAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-hdpi")
public class DisplayTest {
    private BeltavexAPI api;

    @Before
    public void setUp() {
        api = BeltavexAPI.beltavexAPICreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void windowSizeIsTheScreensRealSizeInPixels() {
        assertEquals(600, api.display_getWindowWidth());
        assertEquals(1050, api.display_getWindowHeight());
    }

    @Test
    public void navBarStateFollowsTheSettingAndItsSwitchIsBroadcast() {
        assertTrue(api.display_getNavBar());
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "statusbar_show", 0);
        assertFalse(api.display_getNavBar());

        api.display_setNavBar(true);
        api.display_setNavBar(false);
        List<String> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(intent -> intent.getAction()).collect(Collectors.toList());
        assertEquals(List.of("action.SHOW_STATUSBAR", "action.HIDE_STATUSBAR"), sent);
    }

    @Test
    public void screenBrightnessReadsBackWhatWasSet() {
        api.display_setScreenBrightness(120);
        assertEquals(120, api.display_getScreenBrightness());
    }
}
