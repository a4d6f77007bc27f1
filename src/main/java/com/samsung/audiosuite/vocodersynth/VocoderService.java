/*
 * Plugs the vocoder effect into the shared effect service. It registers under the vocodersynth
 * name and builds a new VocoderInstance on each createInstance call. It reports no bypass and
 * creates a fresh VocoderPresets store on each createPresetStore call.
 */
package com.samsung.audiosuite.vocodersynth;

import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.audiosuite.fxbase.FxBaseService;
import com.samsung.audiosuite.fxbase.FxInstance;
import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

public class VocoderService extends FxBaseService {
    public VocoderService() {
        super("vocodersynth");
    }

    @Override
    protected FxInstance createInstance(
            FxBaseService baseService, SapaService sapaService, SapaAppService sapaAppService, String effectName) {
        return new VocoderInstance(baseService, sapaService, sapaAppService, effectName);
    }

    @Override
    public boolean hasBypass() {
        // No bypass is offered, consistent with VocoderViews returning no bypass button, view or
        // widget.
        return false;
    }

    @Override
    public PresetsUriConfig createPresetStore() {
        // Returns a new object on every call; VocoderViews.getPresets builds its own separate one.
        return new VocoderPresets();
    }
}
