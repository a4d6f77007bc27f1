package com.talrivel.widgets;

/**
 * Sends MIDI note on and note off messages as hex value strings.
 */
public class MidiNoteSender implements ValueWidget {
    private final String name;
    private ValueChangeListener changeListener;

    // Messages use status 0x90 (note on) or 0x80 (note off) and a fixed velocity of 0x5A
    public MidiNoteSender(String name) {
        this.name = name;
    }

    /**
     * Returns false and sends nothing when no listener is set. The value prints as two hex digits,
     * for example 60 becomes "90 3c 5a". It does not call onChangeFinished.
     */
    public boolean sendNoteOn(int value) {
        boolean success = false;

        if(changeListener != null){
            String valueString = String.format("%02x %02x %02x", 0x90, value, 0x5A);

            changeListener.onValueChanged(this, valueString);
            success = true;
        }

        return success;
    }

    public boolean sendNoteOff(int value) {
        boolean success = false;

        if(changeListener != null){
            String valueString = String.format("%02x %02x %02x", 0x80, value, 0x5A);

            changeListener.onValueChanged(this, valueString);
            success = true;
        }

        return success;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setChangeValueListener(ValueChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void setValue(String value) {
        // Incoming values are ignored; this widget only sends.
        return;
    }
}
