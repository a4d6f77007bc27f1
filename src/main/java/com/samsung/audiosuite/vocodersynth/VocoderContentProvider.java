/*
 * Exposes the vocoder presets as a content provider by giving the shared presets provider a
 * VocoderPresets configuration.
 */
package com.samsung.audiosuite.vocodersynth;

import com.samsung.audiosuite.fxbase.presets.PresetsContentProvider;

/**
 * A {@link android.content.ContentProvider} implementation
 */
public class VocoderContentProvider extends PresetsContentProvider {
    public VocoderContentProvider() {
        super(new VocoderPresets());
    }
}
