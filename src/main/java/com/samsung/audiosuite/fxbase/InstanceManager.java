package com.samsung.audiosuite.fxbase;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The {@link InstanceManager} enables the forwarding of UI requests to the active FxInstance.
 *
 * The active instance is the instance which is currently displayed in the UI, and whose
 * controls are currently available to the user.
 *
 * In order for the manager to find out the currently active plugin, <code>setActiveInstance</code>
 * should be called, and then notifications will be sent to the registered listeners.
 * The user should call <code>getActive</code> to get the instance before interacting with it.
 */
public class InstanceManager {

    private static final String TAG = "fxbase:j:" + InstanceManager.class.getSimpleName();

    /**
     * Notifies listeners about the changing of the active instance.
     */
    public interface ActiveInstanceListener {

        public void onInstanceChanged(FxInstance oldInstance, FxInstance newInstance);

        public void onBeforeChange(FxInstance oldInstance, FxInstance newInstance);
    }

    private final Set<ActiveInstanceListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * The currently active FxInstance.
     */
    private final AtomicReference<FxInstance> activeInstance = new AtomicReference<>();

    /**
     * The key (instance ID) of the active instance.
     */
    private final AtomicReference<String> activeKey = new AtomicReference<>("");

    /**
     * The FxBaseService used to look up instances by key.
     */
    private WeakReference<FxBaseService> service = new WeakReference<>(null);

    private void setActive(FxInstance newInstance) {
        Log.d(TAG, "Setting active instance to " +
                (newInstance != null ? newInstance.getInstanceId() : "null"));

        // Listeners are called before the swap, so inside onBeforeChange getActive still returns
        // the old instance.
        notifyBeforeChange(activeInstance.get(), newInstance);
        FxInstance oldInstance = activeInstance.getAndSet(newInstance);

        String oldInstanceId = oldInstance == null ? "" : oldInstance.getInstanceId();
        String newInstanceId = newInstance == null ? "" : newInstance.getInstanceId();
        // The change check compares instance ids, not objects; a missing instance and an inactive
        // one both count as "", so switching between them sends only onBeforeChange.
        if (!oldInstanceId.equals(newInstanceId)) {
            Log.d(TAG, String.format("Changed instance from %s to %s", oldInstanceId,
                    newInstanceId));
            notifyInstanceChanged(oldInstance, newInstance);
        }
    }

    private void notifyInstanceChanged(FxInstance oldInstance, FxInstance newInstance) {
        for (ActiveInstanceListener listener : listeners) {
            listener.onInstanceChanged(oldInstance, newInstance);
        }
    }

    private void notifyBeforeChange(FxInstance oldInstance, FxInstance newInstance) {
        for (ActiveInstanceListener listener : listeners) {
            listener.onBeforeChange(oldInstance, newInstance);
        }
    }

    private void reapplyActive() {
        FxBaseService fxService = service.get();
        String newKey = activeKey.get();
        if ((fxService != null) && (newKey != null)) {
            // The key may name no existing instance, in which case the active instance becomes
            // whatever getInstance returns for it.
            setActive(fxService.getInstance(newKey));
        } else {
            setActive(null);
        }
    }

    /**
     * Returns the active instance.
     */
    public FxInstance getActive() {
        return activeInstance.get();
    }

    /**
     * Set the {@link FxBaseService} associated with this instance.
     */
    void setService(FxBaseService newService) {
        // Held weakly, so once the service is collected reapplyActive sets the active instance to
        // null.
        this.service = new WeakReference<>(newService);
        reapplyActive();
    }

    /**
     * Sets the key of the active instance and reapplies the active instance.
     *
     * @param key the instance ID (its key)
     */
    void setActiveInstance(String key) {
        Log.d(TAG, "setActiveInstance " + key);
        String oldKey = activeKey.get();
        // This compare-and-set only fails if another thread changed the key between the read and
        // the set; that thread's own call then reapplies.
        if (activeKey.compareAndSet(oldKey, key)) {
            reapplyActive();
        }
    }

    /**
     * Adds a listener to notify in case of instance change.
     */
    public boolean addListener(ActiveInstanceListener listener) {
        return listeners.add(listener);
    }

    /**
     * Clears the key of the active instance.
     */
    void clearActiveInstance() {
        Log.d(TAG, "clearActiveInstance");
        String oldKey = activeKey.get();
        // A null key makes reapplyActive set the active instance to null.
        if (activeKey.compareAndSet(oldKey, null)) {
            reapplyActive();
        }
    }

    /**
     * Removes a listener from being notified about active instance changes.
     */
    public boolean removeListener(ActiveInstanceListener listener) {
        return listeners.remove(listener);
    }
}
