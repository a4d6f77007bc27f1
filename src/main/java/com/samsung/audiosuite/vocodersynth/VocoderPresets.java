/*
 * Configures the shared preset URI settings with the two fixed vocoder identifiers shown below.
 */
package com.samsung.audiosuite.vocodersynth;

import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

public class VocoderPresets extends PresetsUriConfig {
    public VocoderPresets() {
        super("com.samsung.audiosuite.vocodersynth", "vocodersynth");
    }
}
