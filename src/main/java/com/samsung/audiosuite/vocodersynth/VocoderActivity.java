/*
 * Hosts the vocoder synth screen on top of the shared effect activity, using VocoderViews as its
 * UI provider and VocoderService as its backing service. Keyboard presses reach the active
 * VocoderInstance as MIDI text through onParameterValueChanged. The keyboard scroll position is
 * written into the params bundle under one key and read back from it. The keyboard's polyphony
 * limit is taken from the active instance when the activity is activated.
 */
package com.samsung.audiosuite.vocodersynth;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talrivel.widgets.Keyboard;
import com.talrivel.widgets.MidiNoteSender;
import com.talrivel.widgets.ValueWidget;
import com.samsung.audiosuite.fxbase.FxBaseActivity;
import com.samsung.audiosuite.fxbase.FxBaseService;
import com.samsung.audiosuite.fxbase.FxInstance;
import com.samsung.audiosuite.fxbase.FxUiProvider;

/**
 * The main activity of the vocoder synth effect
 */
public class VocoderActivity extends FxBaseActivity {
    private static final String TAG = "Vocoder:j:" + VocoderActivity.class.getSimpleName();
    /**
     * Held as a field, so createUiProvider returns the same provider object on every call.
     */
    private final VocoderViews viewFactory = new VocoderViews();
    private final Handler handler = new Handler();

    @Override
    protected FxUiProvider createUiProvider() {
        return viewFactory;
    }

    @Override
    protected Class<? extends FxBaseService> getServiceClass() {
        return VocoderService.class;
    }

    @Override
    protected void onInitialize(Bundle params) {
        super.onInitialize(params);
        Keyboard keyboard = (Keyboard) findViewById(R.id.keyboard);
        // Stores the keyboard's current horizontal scroll under the key that onInitialized reads,
        // so the same position can be applied again later.
        params.putInt("synth_keyboard_pos", keyboard.getScrollX());
        Log.d(TAG, "onFxInstanceSave: " + params);
    }

    @Override
    protected void onParameterValueChanged(ValueWidget widget, String value) {
        super.onParameterValueChanged(widget, value);
        // Only MidiNoteSender changes are forwarded as MIDI; every widget, this one included, has
        // already gone through the base handling above.
        if(widget instanceof MidiNoteSender){
            VocoderInstance instance = (VocoderInstance) getInstanceManager().getActive();
            if (instance != null) {
                instance.sendMidi(value);
            } else {
                Log.e(TAG, "Failed to send MIDI " + value + ", no active instance");
            }    
        }        
    }

    @Override
    public void onBeforeChange(FxInstance oldInstance, FxInstance fxInstance) {
        Keyboard kb = (Keyboard) findViewById(R.id.keyboard);
        // Switching instances releases every held key before the swap, so the previous instance
        // gets every note off and the newly active one never receives notes held on it.
        if (kb != null) {
            kb.releaseAll();
        }
        super.onBeforeChange(oldInstance, fxInstance);
    }

    @Override
    protected void onInitialized(Bundle params) {
        super.onInitialized(params);
        Log.d(TAG, "onFxInstanceRestore:" + params);
        int keyboardPos = params.getInt("synth_keyboard_pos");
        // Zero, which getInt also returns when the key is absent, leaves the keyboard at its
        // default scroll.
        if (keyboardPos > 0) {
            Keyboard keyboard = (Keyboard) findViewById(R.id.keyboard);
            keyboard.setDefaultScrollX(keyboardPos);
        }
    }

    @Override
    protected void onActivated() {
        final Keyboard kb = (Keyboard) findViewById(R.id.keyboard);
        final VocoderInstance instance = (VocoderInstance) getInstanceManager().getActive();
        // Without an active instance the keyboard keeps whatever polyphony it already had;
        // getMaxPolyphony itself falls back to 4 on errors.
        if (instance != null) {
            kb.setMaxPolyphony(instance.getMaxPolyphony());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}
