package com.beltavex.api.gpio;

import static org.junit.Assert.assertEquals;

import com.beltavex.api.BeltavexAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GPIO, screen rotation and backlight: the board's native calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GpioTest {
    private static final int DONE = 0;
    private static final int REFUSED = -1;
    private BeltavexAPI api;

    @Before
    public void setUp() {
        api = BeltavexAPI.beltavexAPICreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void exportedPinKeepsTheLevelWrittenUntilUnexported() {
        assertEquals(DONE, api.gpio_export(33));
        assertEquals(DONE, api.gpio_direction(33, "out"));
        assertEquals(DONE, api.gpio_write(33, 1));
        assertEquals(1, api.gpio_read(33));
        assertEquals(DONE, api.gpio_write(33, 0));
        assertEquals(0, api.gpio_read(33));
        assertEquals(DONE, api.gpio_unExport(33));
        assertEquals(REFUSED, api.gpio_read(33));
    }

    @Test
    public void screenRotationAndBacklightReadBackWhatWasSet() {
        assertEquals(DONE, api.display_setScreenRotation(90));
        assertEquals(90, api.display_getScreenRotation());

        assertEquals(DONE, api.display_screenBacklightOff());
        assertEquals(0, api.display_getScreenBacklight());
        assertEquals(DONE, api.display_screenBacklightOn());
        assertEquals(1, api.display_getScreenBacklight());
    }
}
