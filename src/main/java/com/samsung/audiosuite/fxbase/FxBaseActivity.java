/*
 * Binds an activity to an FX service and mirrors the active FX instance's parameters onto
 * on-screen value widgets in both directions. onCreate builds the UI provider, registers a local
 * preset broadcast receiver, selects the active instance from the launching intent and binds the
 * service. onPostCreate then collects widgets, bypass controls and the floating controller from
 * the provider and attaches one shared change listener to every widget. User edits flow to the
 * active instance through setParameter, and instance callbacks flow back on the UI thread through
 * applyWidgetValue. When the active instance switches, onBeforeChange saves the old configuration,
 * moves the listener registration and reloads widget values, fading the window when it switches
 * from one instance to another.
 */
package com.samsung.audiosuite.fxbase;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.talrivel.widgets.IntValueWidget;
import com.talrivel.widgets.Knob;
import com.talrivel.widgets.SMechanicalToggleButton;
import com.talrivel.widgets.ValueWidget;
import com.samsung.android.jamutilities.dialogs.InvalidApplicationRunDialog;
import com.samsung.android.jamutilities.helper.HelperDialog;
import com.samsung.android.jamutilities.jamactivity.JamActivity;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.audiosuite.fxbase.presets.PresetsDialog;
import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base activity class for FX GUIs that provides an UI into a {@link FxBaseService}.
 */
public abstract class FxBaseActivity extends JamActivity implements FxInstance.InstanceListener, FxUiProvider, InstanceManager.ActiveInstanceListener {

    private static final String logTag = "fxbase:j:" + FxBaseActivity.class.getSimpleName();

    /**
     * Holds the instance this UI shows; the activity registers itself as its listener in onCreate
     * and removes itself in onDestroy, so switch callbacks reach onBeforeChange only between those
     * two points.
     */
    private final InstanceManager instanceManager = new InstanceManager();
    /**
     * Set by createUiProvider in onCreate; most FxUiProvider methods here delegate to it, so they
     * cannot run before onCreate.
     */
    private FxUiProvider uiProvider;
    /**
     * Looked up in onCreate; hideKeyboardAndClearFocus uses its window token, so that method also
     * depends on onCreate having run.
     */
    protected View contentView;

    /**
     * A list of all widgets under UI's view hierarchy.
     */
    private final List<ValueWidget> widgets = new ArrayList<>();
    /**
     * FX-specific bypass widget, if any.
     */
    private ValueWidget bypassWidget;
    /**
     * FX-specific, GUI-based bypass control, if any.
     */
    private View bypassView;
    /**
     * Overlay controller, provided by the UI provider.
     */
    private IntValueWidget floatingController;

    /**
     * On-screen help helper.
     */
    private HelperDialog helpDialog;
    /**
     * Service proxy used to control the process.
     */
    private FxBaseService boundService;
    /**
     * Result of bindService in onCreate; onDestroy unbinds only when it is true.
     */
    private boolean serviceBound;

    /**
     * Overridable method that is called before the instance changes.
     * The activity is provided configuration that belongs to the old instance.
     *
     * @param bundle configuration of the previous instance.
     */
    protected void onInitialize(Bundle bundle) {
        //NO-OP
    }

    /**
     * Overridable method that is called after the instance changes.
     * The activity is provided configuration of the current instance.
     *
     * @param bundle configuration of the current instance.
     */
    protected void onInitialized(Bundle bundle) {
        //NO-OP
    }

    /**
     * Overridable hook called after a widget's value has changed.
     *
     * @param widget  ValueWidget whose value changed.
     * @param newVal Element's value.
     */
    protected void onParameterValueChanged(ValueWidget widget, String newVal) {
        //NO-OP - to override in children classes
    }


    /**
     * Listens for changed on any element in the widget hierarchy and
     * handles them as parameter change.
     */
    private ValueWidget.ValueChangeListener widgetChangeListener = new ValueWidget.ValueChangeListener() {
        // Pushes a user edit to the active instance. A widget with an empty name is not an FX
        // parameter and only reaches the onParameterValueChanged hook. For a named widget, a value
        // equal to the one the instance already holds, such as one just applied from
        // onParameterChanged, sends no command. A failed setParameter is only logged, and the hook
        // still runs afterwards.
        @Override
        public void onValueChanged(ValueWidget widget, String newVal) {

            FxInstance inst = instanceManager.getActive();
            if (inst == null) {
                Log.e(logTag, "No active instance. Cannot change parameter!");
                return;
            }

            String name = widget.getName();
            if (name.length() == 0) {
                onParameterValueChanged(widget, newVal);
                return;
            }

            if (!newVal.equals(inst.getParameter(name))) {
                try {
                    inst.setParameter(widget.getName(), newVal);
                } catch (FxCommander.CommandException e) {
                    Log.e(logTag, "Failed to update parameter for " + widget.getName(), e);
                }

                onParameterValueChanged(widget, newVal);
            }
        }

        @Override
        public void onChangeFinished() {
            //NO-OP
        }
    };

    /**
     * Searches widget hierarchy looking for a FX parameter encoded by name.
     *
     * @param name of the parameter.
     * @return a ValueWidget that is tied to the FX parameter.
     */
    private ValueWidget findWidget(String name) {
        // Linear scan in collection order: the first widget with a matching name wins, so with
        // duplicate names the later widget is never found. Returns null when nothing matches,
        // which every caller logs.
        for (ValueWidget w : widgets) {
            if (!w.getName().equals(name)) {
                continue;
            }

            return w;
        }

        return null;
    }

    /**
     * Applies a preset delivered as a local broadcast, but only when the broadcast's device id
     * matches the active instance; a null or empty preset string is rejected before the instance
     * is looked up.
     */
    private BroadcastReceiver presetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(logTag, "Received " + action + " intent");

            if ("com.samsung.android.jam.gen.BROADCAST_ACTION".equals(action)) {
                String deviceId = intent.getStringExtra("com.samsung.android.jam.gen.DEVICE_ID");
                String presetBundle = intent.getStringExtra("com.samsung.android.jam.gen.STATUS");
                if (presetBundle == null || presetBundle.isEmpty()) {
                    Log.w(logTag, "Cannot change preset. Preset string is empty");
                    return;
                }

                FxInstance inst = instanceManager.getActive();
                if (inst == null) {
                    Log.e(logTag, "Cannot change preset. No active instance!");
                    return;
                }

                // A missing device id extra arrives as null, and equals(null) is false, so such a
                // broadcast is dropped.
                if (!inst.getInstanceId().equals(deviceId)) {
                    return;
                }

                inst.loadPreset(presetBundle);
            }
        }
    };
    /**
     * On connect, the bound service is handed to the instance manager. If no instance became
     * active from the launching intent, an error dialog is shown; otherwise the floating
     * controller gets the app service and the onActivated hook runs.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(logTag, "onServiceConnected");
            boundService = ((FxBaseService.LocalBinder) service).getService();
            instanceManager.setService(boundService);
            if (instanceManager.getActive() == null) {
                InvalidApplicationRunDialog dialog = new InvalidApplicationRunDialog();
                dialog.show(getFragmentManager().beginTransaction(), "error_dialog");
            } else {
                getFloatingController().setSapaAppService(boundService.getAppService());
                onActivated();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(logTag, "onServiceDisconnected");
            // Only this reference is cleared; no call here reaches instanceManager.
            boundService = null;
        }
    };

    /**
     * Creates an intent used to bind to the UI's service.
     *
     * @return an Intent used to bind to the UI's service.
     */
    private Intent createServiceIntent() {
        return new Intent(this, getServiceClass());
    }

    /**
     * Hides the soft keyboard for the content view's window and clears focus. It runs before
     * window fades, help display and instance switches, and whenever the window loses focus.
     */
    protected void hideKeyboardAndClearFocus() {

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }

        contentView.clearFocus();
    }

    /**
     * Provides UI-specific service implementation.
     *
     * @return class of the FX's service.
     */
    protected abstract Class<? extends FxBaseService> getServiceClass();

    /**
     * Creates the FX-specific UI provider that supplies widgets, menus and presets.
     *
     * @return the FX's UI provider.
     */
    protected abstract FxUiProvider createUiProvider();

    /**
     * See {@link InstanceManager.ActiveInstanceListener#onInstanceChanged(FxInstance, FxInstance)}.
     * Unused in this UI.
     *
     * @param oldInst old state.
     * @param newInst new state.
     */
    @Override
    public void onInstanceChanged(FxInstance oldInst, FxInstance newInst) {

    }

    /**
     * Keeps the bypass Checkable in step with the bypass widget: it is checked only when the value
     * string equals String.valueOf(1.0f), which is "1.0"; a value of "1" or "1.00" leaves it
     * unchecked. bypassView is cast to Checkable, so a provider's bypass view must implement it.
     * setChecked is called only on a real difference, so the bypass listener wired in onPostCreate
     * fires only when the state changes.
     */
    private void syncBypassView(ValueWidget widget, String value) {

        if (bypassWidget != null && bypassView != null && widget.equals(bypassWidget)) {
            boolean showCrossedMic = value.equals(String.valueOf(1.0f));
            Checkable c = (Checkable) bypassView;
            if (c.isChecked() != showCrossedMic) {
                c.setChecked(showCrossedMic);
            }
        }
    }

    /**
     * Single path for instance-to-UI updates, shared by loadConfig and onParameterChanged: set the
     * widget, run the subclass hook, then mirror the bypass state.
     */
    private void applyWidgetValue(ValueWidget widget, String value) {
        widget.setValue(value);
        onParameterValueChanged(widget, value);
        syncBypassView(widget, value);
    }

    /**
     * Fades the whole window out and back in; setDuration(200) on the set applies to each child,
     * so the two sequential fades take 400 ms in all. The floating controller view and widget
     * values are reloaded in the fade-out's end callback, while the window is fully transparent.
     * That callback reads getActive() at that moment instead of when the switch begins, because
     * during onBeforeChange it still returns the old instance.
     */
    private void animateViewSwitch() {

        final View root = getWindow().getDecorView();
        final AnimatorSet set = new AnimatorSet();
        final Animator slideOut = ObjectAnimator.ofFloat(root, View.ALPHA, 1.0f, 0.0f);
        final Animator slideIn = ObjectAnimator.ofFloat(root, View.ALPHA, 0.0f, 1.0f);

        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideKeyboardAndClearFocus();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getFloatingController().reloadView();
                loadConfig(getInstanceManager().getActive());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.playSequentially(slideOut, slideIn);
        set.setDuration(200);
        set.start();
    }

    /**
     * Pushes an instance's whole state into the UI: first the onInitialized hook with its
     * configuration, then each parameter into its matching widget through applyWidgetValue. It
     * does nothing until onPostCreate has filled widgets, and a parameter without a widget is only
     * logged.
     */
    private void loadConfig(FxInstance inst) {

        if (inst == null) {
            Log.e(logTag, "Cannot load config. No active instance!");
            return;
        }

        if (widgets.isEmpty()) {
            Log.e(logTag, "Cannot load config. Widgets are not yet initialized!");
            return;
        }

        // update internal state
        onInitialized(inst.getConfiguration());

        Map<String, String> parameters = inst.getParameters();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {

            String name = entry.getKey();
            String val = entry.getValue();
            ValueWidget widget = findWidget(name);
            if (widget != null) {
                applyWidgetValue(widget, val);
            } else {
                Log.e(logTag, String.format("Cannot set %s parameter. Widget not found!", name));
            }
        }
    }

    /**
     * Hook called from onServiceConnected whenever an active instance is present at connect time.
     */
    protected void onActivated() {
        //NO-OP
    }

    /**
     * Closes the activity when its instance has been killed.
     */
    @Override
    public void onInstanceKilled(FxInstance killedInst) {

        // The finish is posted to the UI thread, as in onParameterChanged, so it works from
        // whatever thread the instance reports on; finishAndRemoveTask also removes the task from
        // the recent-tasks list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishAndRemoveTask();
            }
        });
    }

    /**
     * See {@link FxInstance.InstanceListener#onActionReady(FxInstance, FxAction)}.
     */
    @Override
    public void onActionReady(FxInstance instance, FxAction action) {

    }

    /**
     * Reflects an instance-side parameter change onto its widget, posted to the UI thread; an
     * unknown name is logged.
     */
    @Override
    public void onParameterChanged(final FxInstance instance, final String name, final String value) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "onParameterChanged: " + name + " val: " + value);
                ValueWidget widget = findWidget(name);
                if (widget != null) {
                    applyWidgetValue(widget, value);
                } else {
                    Log.e(logTag, String.format("Cannot set %s parameter. Widget not found!", name));
                }
            }
        });
    }

    /**
     * Runs while the manager switches instances. The old instance's configuration is saved before
     * it is handed to onInitialize, and this activity stops listening to it; the new instance gets
     * the activity as listener. Old and new both present fades through animateViewSwitch, a first
     * activation (old null) loads the new instance directly, and a switch to null only clears
     * focus.
     */
    @Override
    public void onBeforeChange(FxInstance oldInst, FxInstance newInst) {

        if (oldInst != null) {

            oldInst.saveConfiguration();
            oldInst.removeListener(this);

            onInitialize(oldInst.getConfiguration());
        }

        if (newInst != null) {
            newInst.addListener(this);
        }

        hideKeyboardAndClearFocus();
        if (oldInst != null && newInst != null) {
            animateViewSwitch();
        } else if (oldInst == null) {
            // getActive still returns the old instance here, so the new one is handed on.
            loadConfig(newInst);
        }
    }

    /**
     * Returns the controller obtained from uiProvider.createBypassButton in onPostCreate, or null
     * before then; this method builds nothing itself.
     */
    @Override
    public synchronized IntValueWidget createBypassButton(Context ctx) {
        return floatingController;
    }

    public InstanceManager getInstanceManager() {
        return instanceManager;
    }

    /**
     * Opens the presets dialog with the active instance id and its serialized current state,
     * passing mode 0 where showSavePresetDialog passes 1.
     */
    public void showLoadPresetDialog() {

        FxInstance inst = instanceManager.getActive();
        if (inst == null) {
            Log.e(logTag, "Cannot show load preset dialog. No active instance!");
            return;
        }

        String instanceId = inst.getInstanceId();
        // uiProvider is set in onCreate, so these preset and provider calls need onCreate to have
        // run first.
        PresetsUriConfig p = uiProvider.getPresets();
        String bundle = inst.serializePreset();
        PresetsDialog.showPresetsDialog(getFragmentManager(), 0, instanceId, bundle, p);
    }

    public void showSavePresetDialog() {

        FxInstance inst = instanceManager.getActive();
        if (inst == null) {
            Log.e(logTag, "Cannot show load preset dialog. No active instance!");
            return;
        }

        String instanceId = inst.getInstanceId();
        PresetsUriConfig p = uiProvider.getPresets();
        String bundle = inst.serializePreset();
        PresetsDialog.showPresetsDialog(getFragmentManager(), 1, instanceId, bundle, p);
    }

    /**
     * These FxUiProvider methods forward to uiProvider, so calling them before onCreate throws a
     * NullPointerException.
     */
    @Override
    public PresetsUriConfig getPresets() {
        return uiProvider.getPresets();
    }

    @Override
    public int getLicenceResId() {
        return uiProvider.getLicenceResId();
    }

    @Override
    public int getHelpResId() {
        return uiProvider.getHelpResId();
    }

    @Override
    public View getBypassView(View root) {
        return uiProvider.getBypassView(root);
    }

    @Override
    public ValueWidget getBypassWidget(View root) {
        return uiProvider.getBypassWidget(root);
    }

    @Override
    public List<ValueWidget> getWidgets(View root) {
        return uiProvider.getWidgets(root);
    }

    /**
     * Base action bar menu; a subclass can override it to swap the base menu, while the help and
     * custom menus are still added after it.
     */
    protected int getMenuResId() {
        return R.menu.actionbar_options;
    }

    @Override
    public int getCustomMenuResId() {
        return uiProvider.getCustomMenuResId();
    }


    /**
     * Inflates the base, help and optional custom menus in that order. It then gives the help
     * item's action view, if there is one, its own click listener, because clicks on an action
     * view do not reach onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(getMenuResId(), menu);

        // Inflate the help menu
        inflater.inflate(R.menu.help, menu);

        // Inflate custom menu items, if any.
        int customMenuResId = getCustomMenuResId();
        // A menu id of 0 means the provider gives no extra menu resource.
        if (customMenuResId != 0) {
            inflater.inflate(customMenuResId, menu);
        }

        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.menu_item_help) {
                View view = item.getActionView();
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayHelp(v);
                        }
                    });
                }
            }
        }

        return true;
    }

    /**
     * Invoked when the "Help" button is clicked.
     *
     * @param v menu item view.
     */
    public void displayHelp(View v) {
        // The help overlay is anchored to the clicked view v; helpDialog exists only after
        // onCreate.
        hideKeyboardAndClearFocus();
        helpDialog.showHelperView(getWindow(), v);
    }

    /**
     * Action for the show-values menu item: calls hideKeyboard on every Knob among the collected
     * widgets, and leaves other widget types alone.
     */
    public void showParameterValues() {
        for (ValueWidget widget : widgets) {
            if (widget instanceof Knob) {
                ((Knob) widget).hideKeyboard();
            }
        }
    }

    /**
     * Always reports the item as handled, including items passed on to super, whose return value
     * is ignored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if (item.getItemId() == R.id.menu_item_show_values) {
            showParameterValues();
        } else if (item.getItemId() == R.id.menu_item_licence) {
            int licenceResId = getLicenceResId();
            // A licence id of 0 falls back to the shared licence string.
            displayLicenceInfo(licenceResId == 0 ? R.string.licence : licenceResId);
        } else if (item.getItemId() == R.id.menu_item_presets_load) {
            showLoadPresetDialog();
        } else if (item.getItemId() == R.id.menu_item_presets_save) {
            showSavePresetDialog();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Losing window focus, for example to a dialog, hides the keyboard before the default handling
     * runs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (!hasFocus) {
            hideKeyboardAndClearFocus();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /*
    Lifecycle management.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate()");

        contentView = findViewById(android.R.id.content);

        // Registered before activateFromIntent so that the activity is already listening when the
        // first instance is selected.
        getInstanceManager().addListener(this);
        // Must come before getHelpResId, which delegates to uiProvider.
        uiProvider = createUiProvider();

        int helpResId = getHelpResId();
        if (helpResId == 0) {
            helpResId = R.xml.help;
        }

        // A help id of 0 from the provider falls back to the shared help resource.
        helpDialog = new HelperDialog(this, helpResId);

        // Register receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(presetBroadcastReceiver,
                new IntentFilter("com.samsung.android.jam.gen.BROADCAST_ACTION"));

        // Runs before binding, so onServiceConnected can tell from getActive whether the launch
        // carried app info. Widgets are still empty here, so any loadConfig reached from this
        // selection only logs.
        this.activateFromIntent(getIntent());


        // BIND_AUTO_CREATE creates the service if it is not running; the result decides whether
        // onDestroy unbinds.
        serviceBound = bindService(createServiceIntent(), serviceConnection, BIND_AUTO_CREATE);
        if (!serviceBound) {
            Log.w(logTag, "Could not connect Service");
        }
    }

    /**
     * Undoes onCreate. The active instance is cleared before the activity stops listening, so any
     * change callback from the clear still reaches onBeforeChange, which saves the old
     * configuration and detaches this activity.
     */
    @Override
    protected void onDestroy() {
        Log.d(logTag, "onDestroy()");
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(presetBroadcastReceiver);

        // The unbind runs whenever the binding succeeded, connected or not.
        if (serviceBound) {
            unbindService(serviceConnection);
        }

        instanceManager.clearActiveInstance();
        instanceManager.removeListener(this);

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Log.d(logTag, "Handling new intent: " + intent);

        // setIntent makes later getIntent calls return the new intent; the active instance then
        // switches to the one it names.
        setIntent(intent);
        activateFromIntent(intent);
    }

    /**
     * An intent without app info clears the active instance instead of keeping the previous one.
     */
    private void activateFromIntent(Intent intent) {

        SapaAppInfo info = SapaAppInfo.getAppInfo(intent);
        if (info == null) {
            instanceManager.clearActiveInstance();
            return;
        }

        String id = info.getApp().getInstanceId();
        instanceManager.setActiveInstance(id);
    }

    @Override
    protected void onPause() {

        Log.d(logTag, "onPause()");

        // The active instance's configuration is saved on every pause.
        FxInstance instance = instanceManager.getActive();
        if (instance != null) {
            instance.saveConfiguration();
        }

        super.onPause();
    }

    /**
     * Collects the provider's widgets and bypass controls from the decor view after onCreate has
     * set up the content.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        Log.d(logTag, "onPostCreate()");

        final View rootView = getWindow().getDecorView();
        widgets.addAll(getWidgets(rootView));

        bypassView = getBypassView(rootView);
        bypassWidget = getBypassWidget(rootView);

        // The floating controller comes straight from the provider; a non-null one joins widgets,
        // and the options menu is rebuilt.
        floatingController = uiProvider.createBypassButton(this);
        // The bypass widget is appended after the provider's widgets, so for a shared name
        // findWidget returns the provider's widget instead.
        if (bypassWidget != null) {
            widgets.add(bypassWidget);
        }

        if (floatingController != null) {
            widgets.add(floatingController);
            invalidateOptionsMenu();
        }

        // Wire bypass switch to onCheckChangeListener if such is defined in the UI
        if (bypassView != null) {
            // A bypass toggle calls setBypass directly and does not go through
            // widgetChangeListener.
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean b) {

                    Log.d(logTag, "Bypass " + (b ? "active" : "inactive"));

                    FxInstance instance = getInstanceManager().getActive();
                    if (instance == null) {
                        Log.e(logTag, "Cannot change bypass state. No active instance!");
                        return;
                    }

                    instance.setBypass(b);
                }
            };

            // Wire bypass button to the listener
            if (bypassView instanceof SMechanicalToggleButton) {
                ((SMechanicalToggleButton) bypassView).setOnCheckedChangeListener(listener);
            } else if (bypassView instanceof CompoundButton) {
                ((CompoundButton) bypassView).setOnCheckedChangeListener(listener);
            }
        }

        // Wire each widget, listen for value changes
        for (ValueWidget widget : widgets) {
            // Every collected widget, including the bypass widget and floating controller, shares
            // this one listener.
            widget.setChangeValueListener(widgetChangeListener);
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
