package com.beltavex.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeltavexAPITest {

    @Test
    public void createsTheApiAndReadsItsVersion() {
        BeltavexAPI api = BeltavexAPI.beltavexAPICreate(RuntimeEnvironment.getApplication());
        assertEquals("1.0", api.beltavexAPIVersion());
    }
}
