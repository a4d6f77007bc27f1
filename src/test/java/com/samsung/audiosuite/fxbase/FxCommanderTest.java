/*
 * Checks FxCommander's routing of messages by prefix. Listeners are registered under "a" and "b".
 * The "a" listener is then removed by reference, so "a1" reaches nobody while "b1" still reaches
 * b.
 */
package com.samsung.audiosuite.fxbase;

import static org.junit.Assert.assertEquals;

import com.samsung.android.sdk.professionalaudio.SapaProcessor;
import com.samsung.audiosuite.vocodersynth.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FxCommanderTest {
    @Test
    public void removingAPrefixsOnlyListenerKeepsTheOtherPrefixesServed() {
        FxCommander commander = new FxCommander(new SapaProcessor(Host.app(), null, null));
        final List<String> got = new ArrayList<>();
        FxCommander.CommandListener a = m -> got.add("a got " + m);
        FxCommander.CommandListener b = m -> got.add("b got " + m);
        commander.addListener("a", a);
        commander.addListener("b", b);

        // Removal takes the listener itself, not its prefix.
        commander.removeListener(a);
        commander.onMessageReceived(0, "a1");
        commander.onMessageReceived(0, "b1");
        // Only b's entry is recorded; a's removal dropped "a1" without disturbing prefix "b".
        assertEquals("[b got b1]", got.toString());
    }
}
