/*
 * Base for runnable actions: a subclass supplies execute() and computeId(); label and key feed the
 * instance's action registration. After each run() the instance passed to bind() is notified.
 */
package com.samsung.audiosuite.fxbase;

import android.util.Log;

public abstract class FxAction implements Runnable {

    private static final String TAG = "fxbase:j:" + FxAction.class.getSimpleName();
    protected String key, label;
    protected FxInstance instance;

    protected FxAction(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    int getId() {
        return computeId();
    }

    String getKey() {
        return key;
    }

    void bind(FxInstance instance) {
        this.instance = instance;
    }

    protected abstract void execute();
    protected abstract int computeId();

    /* Executes the action and then notifies the bound instance. */
    @Override
    public void run() {
        execute();

        // An action run before bind() still executes; only the notification is skipped and logged.
        if (instance != null) {
            instance.notifyActionExecuted(this);
        } else {
            Log.w(TAG,"Instance not notified due to unbound action " + label);
        }
    }
}
