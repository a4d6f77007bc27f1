/*
 * Builds the vocoder controls for the shared effect activity: three knobs found in the parent
 * layout and a MIDI note sender driven by the keyboard. It offers a help resource but no bypass
 * control, licence or custom menu. getWidgets needs a parent view whose layout holds the three
 * knobs and the keyboard, because each lookup is cast and used without a null check.
 */
package com.samsung.audiosuite.vocodersynth;

import android.content.Context;
import android.view.View;

import com.talrivel.widgets.IntValueWidget;
import com.talrivel.widgets.Keyboard;
import com.talrivel.widgets.Knob;
import com.talrivel.widgets.MidiNoteSender;
import com.talrivel.widgets.ValueWidget;
import com.samsung.audiosuite.fxbase.FxUiProvider;
import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocoderViews implements FxUiProvider {
    /**
     * Assigned by getWidgets and stays null until that method has run.
     */
    private Keyboard keyboard;

    @Override
    public IntValueWidget createBypassButton(Context context){
        // Null bypass button, view and widget, and 0 menu and licence ids, mean this factory
        // supplies none of them.
        return null;
    }

    @Override
    public View getBypassView(View parent) {
        return null;
    }

    @Override
    public int getHelpResId() {
        return R.xml.vocodersynth_help;
    }

    @Override
    public int getLicenceResId() {
        return 0;
    }

    @Override
    public int getCustomMenuResId() {
        return 0;
    }

    @Override
    public PresetsUriConfig getPresets() {
        return new VocoderPresets();
    }

    @Override
    public ValueWidget getBypassWidget(View parent) {
        return null;
    }

    @Override
    public List<ValueWidget> getWidgets(View parent) {
        // Widgets are returned in a fixed order: release, tone, mix, then the MIDI sender.
        List<ValueWidget> widgets = new ArrayList<>();

        Map<String,ValueWidget> widgetsMap = new HashMap<>();

        Knob release = (Knob)parent.findViewById(R.id.Synth_release);
        release.setControlView(parent);

        widgets.add(release);

        Knob tone = (Knob)parent.findViewById(R.id.Synth_tone);
        tone.setControlView(parent);
        widgets.add(tone);

        Knob mix = (Knob)parent.findViewById(R.id.Synth_mix);
        mix.setControlView(parent);

        widgets.add(mix);

        // Registered both as the keyboard's MIDI controller and as a returned widget, so its value
        // changes are the ones VocoderActivity.onParameterValueChanged forwards to the active
        // instance.
        MidiNoteSender mns=new MidiNoteSender(""); //dummy Value
        keyboard = (Keyboard)parent.findViewById(R.id.keyboard);
        keyboard.setMIDIController(mns);
        widgets.add(mns);
        return widgets;
    }
}
