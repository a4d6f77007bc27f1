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

    ValueWidget getBypassWidget(View layout);

    PresetsUriConfig getPresets();

    IntValueWidget createBypassButton(Context context);

    int getCustomMenuResId();

    int getHelpResId();

    View getBypassView(View commonFxLayout);

    /**
     * The string resource the licence menu item shows, or 0 for the shared licence text.
     */
    int getLicenceResId();
}
