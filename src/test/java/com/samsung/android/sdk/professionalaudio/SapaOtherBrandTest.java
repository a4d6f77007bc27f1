package com.samsung.android.sdk.professionalaudio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.audiosuite.vocodersynth.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * DeviceVendor reads the brand once, when it is loaded; the other tests load it on a device of the
 * SDK's maker. Another looper mode gives this test a sandbox of its own, where it is loaded on
 * Robolectric's own brand.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SapaOtherBrandTest {
    @Test
    public void anotherBrandIsRefused() {
        try {
            // No brand is set here, so the brand check has to refuse first, and its message names
            // the brand, which is Robolectric's own in this sandbox.
            new Sapa().initialize(Host.app());
            // Reached only if initialize accepted the brand.
            fail();
        } catch (SsdkUnsupportedException expected) {
            assertTrue(expected.getMessage().contains("robolectric is not supported"));
        }
    }
}
