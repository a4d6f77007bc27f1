package com.samsung.audiosuite.fxbase;

import android.content.Context;
import android.view.View;

import com.talrivel.widgets.IntValueWidget;
import com.talrivel.widgets.ValueWidget;
import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

import java.util.List;

/**
 * Supplies the views, widgets and resource ids an effect's UI is built from.
 */
public interface FxUiProvider {
    List<ValueWidget> getWidgets(View layout);

    ValueWidget getControl(View layout);

    PresetsUriConfig getPresets();

    IntValueWidget createBypassButton(Context context);

    int getLayoutId();

    int getTitleId();

    View getHeader(View commonFxLayout);

    /**
     * A resource id the UI uses to find the bypass control.
     */
    int getBypassId();
}
