package com.talrivel.widgets;

/**
 * Represents a named widget with a value that is exchanged as a numeric string.
 * Widget can push value changes to a listener, and
 * it can receive value updates from somewhere and reflect them.
 */
public interface ValueWidget {
    /**
     * Receives changes made on the widget. Each implementation here reports the value string it
     * builds, and most call onChangeFinished right after onValueChanged.
     */
    interface ValueChangeListener {
        /**
         * Called when widget value changes.
         * @param widget - changed widget
         * @param value - changed value
         */
        void onValueChanged(ValueWidget widget, String value);

        /**
         * Called when value changing is finished.
         */
        void onChangeFinished();
    }

    /**
     * Get name of widget.
     * @return name or null if not available.
     */
    public String getName();

    /**
     * Set listener for value change notifications.
     */
    public void setChangeValueListener(ValueChangeListener listener);

    /**
     * Set value of the widget as numeric string.
     *
     * @param value numeric value as string
     */
    public void setValue(String value);
}
