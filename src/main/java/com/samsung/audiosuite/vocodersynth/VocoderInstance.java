/*
 * Wraps one running vocoder effect, sending MIDI text and querying the polyphony limit through the
 * inherited commander. Both calls log instead of throwing when the commander is null or a command
 * fails.
 */
package com.samsung.audiosuite.vocodersynth;

import android.util.Log;

import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.audiosuite.fxbase.FxBaseService;
import com.samsung.audiosuite.fxbase.FxCommander;
import com.samsung.audiosuite.fxbase.FxInstance;

public class VocoderInstance extends FxInstance {
    private static final String TAG = "Vocoder:j:" + VocoderInstance.class.getSimpleName();

    public VocoderInstance(
            FxBaseService service, SapaService sapaService, SapaAppService sapaAppService, String effectName) {
        super(service, sapaService, sapaAppService, effectName);
    }

    public void sendMidi(String message){
        // With a null commander nothing can be sent, so the message is dropped and an error is
        // logged.
        if (commander == null) {
            Log.e(TAG, "Cannot send MIDI command " + message + " to an uninitialized instance "
                + this.getInstanceId());
        } else {
            try {
                this.commander.sendMidi(message);
            } catch (FxCommander.CommandException e) {
                Log.e(TAG, "Failed to send MIDI " + message + " to instance " + this.getInstanceId(), e);
            }
        }
    }

    public int getMaxPolyphony() {
        if (commander == null) {
            Log.e(TAG, "Could not get maximum polyphony for uninitialized instance "
                    + this.getInstanceId());
            return 4;
        }
        try {
            // The reply is parsed as a decimal integer, so a reply of "8" gives 8, while a
            // non-numeric reply such as "eight" throws NumberFormatException, which is caught
            // below with the same fallback of 4.
            return Integer.valueOf(commander.simpleQuery("get_max_polyphony"));
        } catch (FxCommander.CommandException | NumberFormatException e) {
            Log.e(TAG, "Could not get maximum polyphony for instance " + this.getInstanceId(), e);
            return 4;
        }
    }
}
