/*
 * Labelled spinner built from an inflated layout; its label text, label color and spinner size
 * come from its attributes. The spinner's selection is reported to the listener as the selected
 * index, followed by change finished, and setValue selects by index. The items come from the
 * adapter passed to setAdapter, so indices select nothing until one is set.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SComboBox extends RelativeLayout implements ValueWidget {
    private String labelText;
    private String labelColor;
    private int layoutWidth;
    private int layoutHeight;
    private TextView labelView;
    private AdapterView<Adapter> spinner;
    private final String resourceName;
    protected int selectedIndex;
    protected String selectedValue;
    private ValueChangeListener changeListener;

    /**
     * Records the index and the item's text, then reports the index, not the text, through
     * getValue.
     */
    private AdapterView.OnItemSelectedListener  itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
            selectedIndex = index;
            selectedValue = adapterView.getItemAtPosition(index).toString();

            if(changeListener != null)
            {
                changeListener.onValueChanged(SComboBox.this, getValue());
                changeListener.onChangeFinished();
            }
        }

        // Leaves the last index and text in place and reports nothing.
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    public SComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SComboBox, 0, 0);
        try {
            labelText = a.getString(R.styleable.SComboBox_sw_label);
            labelColor = a.getString(R.styleable.SComboBox_sw_label_color);
            // Sizes are read in pixels; an absent attribute gives the WRAP_CONTENT constant, which
            // survives the int cast unchanged.
            layoutWidth = (int)a.getDimension(R.styleable.SComboBox_sw_layout_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutHeight = (int)a.getDimension(R.styleable.SComboBox_sw_layout_height, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } finally {
            a.recycle();
        }

        // In the layout editor, or without an id, no resource lookup is made and the name is null;
        // otherwise the name is the id's entry after "/".
        if (!isInEditMode() && getId() != View.NO_ID) {
            resourceName = getResources().getResourceName(getId()).split("/")[1];
        } else {
            resourceName = null;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.combobox, this, true);

        spinner = (AdapterView) findViewById(R.id.combobox_spinner);
        labelView = (TextView) findViewById(R.id.combobox_label);

        spinner.setOnItemSelectedListener(itemSelectedListener);

        LayoutParams spinnerParams = new LayoutParams(layoutWidth, layoutHeight);
        // Stacks the spinner under the label inside this RelativeLayout.
        spinnerParams.addRule(RelativeLayout.BELOW, R.id.combobox_label);
        spinner.setLayoutParams(spinnerParams);

        labelView.setText(labelText);
        // A color string that Color.parseColor cannot read throws IllegalArgumentException; with
        // no color attribute the label is black.
        labelView.setTextColor(labelColor != null ? Color.parseColor(labelColor) : Color.BLACK);

        changeListener = null;
    }

    public String getName() {
        return resourceName;
    }

    public String getValue() {
        return String.valueOf(selectedIndex);
    }

    public void setChangeValueListener(ValueChangeListener listener) {
        changeListener = listener;
    }

    public void setAdapter(Adapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setValue(String value) {
        // Truncates the parsed number, so "2.0" and "2.9" both select index 2; the spinner reports
        // a changed selection through itemSelectedListener, which updates selectedIndex.
        int number = Float.valueOf(value).intValue();
        spinner.setSelection(number);
        invalidate();
        requestLayout();
    }
}
