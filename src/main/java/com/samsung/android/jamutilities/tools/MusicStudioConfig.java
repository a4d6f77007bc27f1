/*
 * Reads the bpm, beat length and beat count from the first active app whose package is
 * MUSIC_STUDIO_PACKAGE and whose configuration bundle is not null, looked up through the SAPA app
 * service. Listeners are held weakly in a copy-on-write list. The app state listener is registered
 * with the service when the first listener is added and removed once the list becomes empty. On
 * activation or change events for that package, updateFromApp re-reads the bundle, caches the
 * three values and notifies listeners of the BPM change, the time signature change, or both.
 */
package com.samsung.android.jamutilities.tools;

import android.os.Bundle;

import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.android.sdk.professionalaudio.app.SapaAppStateListener;
import com.samsung.android.sdk.professionalaudio.app.SapaConnectionNotSetException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper class that reads the music studio master configuration through the app service.
 * It listens for app state changes and notifies all the listeners when bpm or time signature change.
 */
public class MusicStudioConfig
{
    public static final String MUSIC_STUDIO_PACKAGE = "com.sec.musicstudio";

    /**
     * Default passed to Bundle.getInt, so a missing key reads as 0. The cached fields also start
     * at this value, so the first update that carries real values counts as a change.
     */
    public static final int ERR = 0;

    public enum ConfigEntry
    {
        BPM("bpm"),
        BEAT_LENGTH("beatLength"),
        BEAT_COUNT("beatCount");

        private final String label;

        ConfigEntry(String label)
        {
            this.label = label;
        }

        /**
         * A null argument never matches, and the comparison is exact and case-sensitive.
         */
        public boolean equalsEntry(String otherEntry)
        {
            return (otherEntry != null) && label.equals(otherEntry);
        }

        @Override
        public String toString()
        {
            // The label is the key used to read the value from the configuration bundle.
            return this.label;
        }
    }

    public interface MusicStudioConfigListener
    {
        void onTimeSignatureChange(int beatCount, int beatLength);
        void onBPMChange(int bpm);
    }

    /**
     * Declared as an inner (non-static) class, so it can only be constructed from an instance of
     * the enclosing class, as in findActiveMusicStudioApp.
     */
    public class NotAvailableException extends Exception
    {
        public NotAvailableException()
        {
            super("Soundcamp configuration is not available");
        }

        public NotAvailableException(String reason)
        {
            super("Soundcamp configuration is not available: " + reason);
        }
    }

    private int bpm = ERR;
    private int beatLength = ERR;
    private int beatCount = ERR;
    private SapaAppService appService;

    /**
     * Weak references let listeners be garbage collected without being removed first. The
     * copy-on-write list lets removeReference remove entries while it iterates, because each
     * iterator walks a snapshot.
     */
    private List<WeakReference<MusicStudioConfigListener>> listeners = new CopyOnWriteArrayList<>();
    private SapaAppStateListener appStateListener = new SapaAppStateListener()
    {
        @Override
        public void onAppInstalled(SapaApp app)
        {
            //Don't care
        }

        @Override
        public void onAppUninstalled(SapaApp app)
        {
            //Don't care
        }

        @Override
        public void onAppActivated(SapaApp app)
        {
            // Activation and change events share one path, and updateFromApp ignores any package
            // other than the music studio one.
            updateFromApp(app);
        }

        @Override
        public void onAppDeactivated(SapaApp app)
        {
            //Don't care
        }

        @Override
        public void onAppChanged(SapaApp app)
        {
            updateFromApp(app);
        }

        @Override
        public void onTransportMasterChanged(SapaApp sapaApp)
        {
            //Don't care
        }
    };

    /**
     * Constructor, using connected appService
     * @param appService - connected SAPA AppService
     * @throws NotAvailableException
     * @throws SapaConnectionNotSetException
     */
    public MusicStudioConfig(SapaAppService appService) throws NotAvailableException, SapaConnectionNotSetException
    {
        //Get config now, in order to make sure service is connected
        findActiveMusicStudioApp(appService);
        // The service is stored only after the lookup succeeds, so a constructor that throws
        // leaves no half-built instance in use.
        this.appService = appService;
    }

    /**
     * Adds listener
     * @param listener - listener
     * @return true if listener is added, otherwise false
     */
    public boolean addListener(MusicStudioConfigListener listener)
    {
        boolean result = false;
        // Only the transition from empty to non-empty registers the state listener, so it is
        // registered once no matter how many listeners follow. Adding the same listener twice
        // stores two references.
        if (listeners.size() == 0)
        {
            if (listeners.add(new WeakReference<>(listener)))
            {
                appService.addAppStateListener(appStateListener);
                result = true;
            }
        }
        else
        {
            result = listeners.add(new WeakReference<>(listener));
        }
        return result;
    }

    /**
     * Removes listener
     * @param listener - listener
     * @return true if listener is removed, otherwise false
     */
    public boolean removeListener(MusicStudioConfigListener listener)
    {
        boolean result = false;
        // Because of short-circuit evaluation, removeReference runs here only when exactly one
        // entry exists.
        if (listeners.size() == 1 && removeReference(listener))
        {
            appService.removeAppStateListener(appStateListener);
            result = true;
        }
        else
        {
            result = removeReference(listener);
            // Dropping collected references can empty the list as well.
            if (listeners.isEmpty())
            {
                appService.removeAppStateListener(appStateListener);
            }
        }
        return result;
    }

    /**
     * Removes all listeners
     */
    public void clearListeners()
    {
        listeners.clear();
        // Called even when no listener was ever added.
        appService.removeAppStateListener(appStateListener);
    }

    /**
     * Gets requested value
     * @param nodeId - requested value's id
     * @return requested value, otherwise ERR
     * @throws NotAvailableException
     * @throws SapaConnectionNotSetException
     */
    public int getValue(ConfigEntry nodeId) throws NotAvailableException, SapaConnectionNotSetException
    {
        // Queries the service on every call rather than using the cached fields. A key absent from
        // the bundle yields ERR.
        return findActiveMusicStudioApp(appService).getConfiguration().getInt(nodeId.toString(), ERR);
    }

    /**
     * Gets all values
     * @return all values as hashmap, missing values are ERR
     * @throws NotAvailableException
     * @throws SapaConnectionNotSetException
     */
    public Map<ConfigEntry, Integer> getValues() throws NotAvailableException, SapaConnectionNotSetException
    {
        Map<ConfigEntry, Integer> map = new HashMap<>();
        // One lookup serves all three entries. For example, a bundle holding only bpm=120 and
        // beatLength=4 gives {BPM=120, BEAT_LENGTH=4, BEAT_COUNT=0}.
        Bundle bundle = findActiveMusicStudioApp(appService).getConfiguration();
        for (ConfigEntry entry : ConfigEntry.values())
        {
            map.put(entry, bundle.getInt(entry.toString(), ERR));
        }
        return map;
    }

    private SapaAppInfo findActiveMusicStudioApp(SapaAppService appService) throws NotAvailableException, SapaConnectionNotSetException
    {
        List<SapaAppInfo> allSapaApps = appService.getAllActiveApp();
        for (SapaAppInfo appInfo : allSapaApps)
        {
            // The first match in the service's list wins. Matching apps that have no configuration
            // are skipped.
            if (isMusicStudioApp(appInfo) && appInfo.getConfiguration() != null)
            {
                return appInfo;
            }
        }
        //No active configuration was found, throw exception
        throw new NotAvailableException();
    }

    private static boolean isMusicStudioPackage(SapaApp app)
    {
        // Exact string match against the package name.
        return app.getPackageName().contentEquals(MUSIC_STUDIO_PACKAGE);
    }

    private static boolean isMusicStudioApp(SapaAppInfo info)
    {
        SapaApp app = info.getApp();
        return isMusicStudioPackage(app);
    }

    private void updateFromApp(SapaApp app)
    {
        if (isMusicStudioPackage(app))
        {
            try
            {
                SapaAppInfo info = findActiveMusicStudioApp(appService);
                Bundle bundle = info.getConfiguration();
                int newBPM = bundle.getInt(ConfigEntry.BPM.toString(), ERR);
                int newBeatCount = bundle.getInt(ConfigEntry.BEAT_COUNT.toString(), ERR);
                int newBeatLength = bundle.getInt(ConfigEntry.BEAT_LENGTH.toString(), ERR);
                // The flags must be computed before the setters run, because comparing afterwards
                // would always report no change. For example, with cached values 120/4/4 and new
                // values 100/4/4, only bpmChanged is true, so listeners receive onBPMChange(100).
                boolean bpmChanged = newBPM != bpm;
                boolean timeSignatureChanged = newBeatCount != beatCount || newBeatLength != beatLength;

                // The fields are updated before notifying, so the callbacks read the new values.
                setBeatCount(newBeatCount);
                setBeatLength(newBeatLength);
                setBpm(newBPM);

                if (bpmChanged && timeSignatureChanged)
                {
                    notifyAllChanged();
                }
                else if (bpmChanged)
                {
                    notifyBpmChanged();
                }
                else if (timeSignatureChanged)
                {
                    notifyTimeSignatureChanged();
                }
            }
            catch (SapaConnectionNotSetException e)
            {
                // On failure the error is only logged, the cached values stay unchanged and no
                // listener is notified.
                e.printStackTrace();
            }
            catch (NotAvailableException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void setBpm(int value)
    {
        this.bpm = value;
    }

    private void setBeatCount(int value)
    {
        this.beatCount = value;
    }

    private void setBeatLength(int value)
    {
        this.beatLength = value;
    }

    private void notifyBpmChanged()
    {
        for (WeakReference<MusicStudioConfigListener> wRef : listeners)
        {
            // Cleared references are skipped here but stay in the list. Only removeReference drops
            // them.
            if (wRef.get() != null)
                wRef.get().onBPMChange(bpm);
        }
    }

    private void notifyTimeSignatureChanged()
    {
        for (WeakReference<MusicStudioConfigListener> wRef : listeners)
        {
            if (wRef.get() != null)
                wRef.get().onTimeSignatureChange(beatCount, beatLength);
        }
    }

    private void notifyAllChanged()
    {
        for (WeakReference<MusicStudioConfigListener> wRef : listeners)
        {
            // For each listener, the time signature callback fires before the BPM callback.
            if (wRef.get() != null)
                wRef.get().onTimeSignatureChange(beatCount, beatLength);
            if (wRef.get() != null)
                wRef.get().onBPMChange(bpm);
        }
    }

    private boolean removeReference(MusicStudioConfigListener listener)
    {
        boolean result = false;
        for (WeakReference<MusicStudioConfigListener> wRef : listeners)
        {
            // Matching is by identity, not equals, so every stored reference to the same listener
            // is removed. The result reflects the last removal attempted.
            if (wRef.get() == null)
            {
                //Auto-cleanup for removed weak references
                listeners.remove(wRef);
            }
            if (wRef.get() == listener)
            {
                result = listeners.remove(wRef);
            }
        }
        return result;
    }
}
