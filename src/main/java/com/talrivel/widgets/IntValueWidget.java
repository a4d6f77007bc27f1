package com.talrivel.widgets;

public class IntValueWidget implements ValueWidget {
    private String name;
    private int value;
    private ValueChangeListener changeListener;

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
        // Parses integers only, so "1.0" throws NumberFormatException. The name is never set here,
        // so getName returns null.
        this.value = Integer.parseInt(value);
        if (changeListener != null) {
            changeListener.onValueChanged(this, value);
            changeListener.onChangeFinished();
        }
    }
}
