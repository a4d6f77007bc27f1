package com.samsung.audiosuite.fxbase.action;

import android.util.Log;

import com.samsung.audiosuite.fxbase.FxAction;
import com.samsung.audiosuite.fxbase.FxInstance;

/**
 * Action that is applied to the effect instance it is attached to.
 * Optionally a parent action can be set whose visibility is kept opposite to this one's.
 */
public abstract class InstanceAction extends FxAction {
    private static final String TAG = "fxbase:j:" + InstanceAction.class.getSimpleName();
    /**
     * Stores the parent action
     */
    private FxAction parentAction;

    /**
     * Create a new action
     * @param id identifier of the action
     * @param label label of the action
     */
    protected InstanceAction(String id, String label) {
        super(id, label);
    }

    /**
     * Set the action that should be hidden while this one is shown, and shown while this one is hidden.
     *
     * @param parentAction action whose visibility is the opposite of this one's
     */
    public void setParentAction(FxAction parentAction) {
        this.parentAction = parentAction;
    }

    /**
     * Hide/show the action and if parent is set, show/hide the parent action
     *
     * @param visible true to show the action, false to hide it
     */
    public void setActionVisible(boolean visible) {
        // Without an attached instance there is nothing to toggle, so neither this action nor the
        // parent changes.
        if (instance == null) {
            Log.w(TAG, "Action " + label + " visibility not changed, not attached to instance");
            return;
        }

        try {
            // The parent is switched first and always to the opposite state, so the pair never
            // shows both at once when both calls succeed.
            if (parentAction != null) {
                instance.setActionVisible(parentAction, !visible);
            }
            instance.setActionVisible(this, visible);
        } catch (FxInstance.FxInstanceException e) {
            // A failure here can leave the parent already switched while this action keeps its old
            // state.
            Log.e(TAG, "Action visibility update failed", e);
        }
    }

    /**
     * Applies the action to the attached instance, if any, and then hides the action.
     */
    @Override
    protected void execute() {
       if (instance != null) {
           apply(instance);
       } else {
           Log.w(TAG, "Action " + label + " not executed, not attached to instance");
       }
       // The action is hidden even when it was not applied, so with a parent set, the parent
       // becomes visible again.
       setActionVisible(false);
    }

    /**
     * Applies the action to the given instance
     *
     * @param instance the instance of an effect to which the action must be applied
     */
    protected abstract void apply(FxInstance instance);
}
