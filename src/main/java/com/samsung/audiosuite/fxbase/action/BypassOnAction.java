package com.samsung.audiosuite.fxbase.action;

import com.samsung.audiosuite.fxbase.FxInstance;
import com.samsung.audiosuite.fxbase.R;

/**
 * Action that sets the bypass of the instance to false.
 */
public class BypassOnAction extends InstanceAction {

    /**
     * Create a new action.
     *
     * @param id id of this apply action
     * @param name user-visible name of this apply action
     */
    public BypassOnAction(String id, String name) {
        super(id, name);
    }

    @Override
    protected void apply(FxInstance instance) {
        // Clears the bypass so the effect is processed again; after apply, this action hides
        // itself.
        instance.setBypass(false);
    }

    @Override
    protected int computeId() {
        return R.drawable.jam_control_bypass_on_default;
    }
}
