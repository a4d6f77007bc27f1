/*
 * Holds an integer value under a fixed name, parsed from the string given to setValue. Each
 * successful set is reported to the listener, if one is set, as a change followed by change
 * finished.
 */
package com.talrivel.widgets;

public class IntValueWidget implements ValueWidget {
    private String name;
    private int value;
    private ValueChangeListener changeListener;

    public IntValueWidget(String name) {
        this.name = name;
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
        // Parses integers only, so "1.0" throws NumberFormatException.
        this.value = Integer.parseInt(value);
        // Passes on the original string rather than the parsed int, so "007" is reported as "007".
        if (changeListener != null) {
            changeListener.onValueChanged(this, value);
            changeListener.onChangeFinished();
        }
    }
}
