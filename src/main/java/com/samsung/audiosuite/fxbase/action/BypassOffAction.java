package com.samsung.audiosuite.fxbase.action;

import com.samsung.audiosuite.fxbase.FxInstance;
import com.samsung.audiosuite.fxbase.R;

/**
 * Action that sets the bypass of the instance to true.
 */
public class BypassOffAction extends InstanceAction {

    /**
     * Create a new action.
     *
     * @param id id of this apply action
     * @param name user-visible name of this apply action
     */
    public BypassOffAction(String id, String name) {
        super(id, name);
    }

    @Override
    protected void apply(FxInstance instance) {
        // Bypass on means the effect is skipped; this action turns the bypass on and hides itself,
        // revealing its parent.
        instance.setBypass(true);
    }

    @Override
    protected int computeId() {
        return R.drawable.jam_control_bypass_off_default;
    }
}
