/*
 * Wraps one audio processing client run by the native service. The constructor chooses the module,
 * either the caller's default module or a plugin's, and assigns a per-process object id and name.
 * init tells the native side to load and start that module, and the other methods send commands,
 * streams and queries addressed by that id and name. Native calls are gated on a positive
 * reference count kept through incRef and decRef. With a zero count, activate and deactivate
 * return false, queryData returns null, the setters do nothing, and sendCommandInternal and
 * sendStream throw. The listener setters register on the shared SapaServiceInternal instance,
 * keyed by the object id.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SapaProcessor {
    /**
     * Ids are spaced by this count per process id, so each process draws from its own block of
     * ids.
     */
    private static final int MAXIMUM_OBJECT_COUNT_PER_PROCESS = 100;
    private static final String TAG = "SapaProcessor";
    /**
     * Static and shared by all instances; it holds the last id handed out.
     */
    private static int mObjectIdSeed = 0;
    private int mObjectId;
    private String mPackageName;
    private String mPluginPackageName;
    private String mName;
    /**
     * Starts equal to mName and is replaced in init by the name the native side reports. Port
     * names are matched against it.
     */
    private String mJackClientName;
    /**
     * Most native calls are allowed only while this is above zero.
     */
    private volatile int mRefCount;
    private StatusListener mStatusListener;
    private String mModuleFileName;
    private String mArgs;

    public interface StatusListener {
        void onKilled();
    }

    public interface MessageListener {
        void onMessageReceived(int code, String message);
        void onDataReceived(int code, ByteBuffer data);
    }

    public interface AudioDeviceControlListener {
        void onControlChanged(int i, int i2);
    }

    public SapaProcessor(Context context, SapaPluginInfo pluginInfo, StatusListener l) {
        this(context, pluginInfo, l, null);
    }

    public SapaProcessor(Context context, SapaPluginInfo pluginInfo, StatusListener l, String args) {
        // The first object in a process seeds the counter from its pid. For example, pid 1234
        // gives 123400, so the first id is 123401 and the next is 123402.
        if (mObjectIdSeed == 0) {
            mObjectIdSeed = android.os.Process.myPid() * MAXIMUM_OBJECT_COUNT_PER_PROCESS;
        }
        this.mObjectId = mObjectIdSeed + 1;
        mObjectIdSeed = this.mObjectId;
        this.mPackageName = context.getPackageName();
        this.mRefCount = 0;
        // The name check compares references, so it matches the default entry that getPluginList
        // builds from the same constant. That case uses the caller's package, the given args and
        // the default module file.
        if (pluginInfo == null || pluginInfo.getName() == PluginManager.DEFAULT_PLUGIN_NAME) {
            this.mPluginPackageName = this.mPackageName;
            this.mArgs = args;
            this.mModuleFileName = PluginManager.DEFAULT_PLUGIN_MODULE_FILENAME;
        } else {
            // For a real plugin the args parameter is not used. Setup arguments come from the
            // plugin info, and a broadcast tells the plugin package to initialize.
            this.mPluginPackageName = pluginInfo.getPackageName();
            this.mModuleFileName = pluginInfo.mModuleFileName;
            this.mArgs = pluginInfo.mSetupArguments;
            Intent initializePluginIntent = new Intent();
            initializePluginIntent.setPackage(this.mPluginPackageName);
            initializePluginIntent.setAction("com.samsung.android.sdk.professionalaudio.action.INIT_PLUGIN");
            context.sendBroadcast(initializePluginIntent);
        }
        this.mStatusListener = l;
        // For example, com.example.app_123401; this name prefixes every command sent.
        this.mName = this.mPackageName + "_" + this.mObjectId;
        this.mJackClientName = this.mName;
    }

    public synchronized boolean activate() {
        // The native side returns 0 on success.
        return this.mRefCount > 0 ? SapaServiceInternal.native_sendCommand(this.mObjectId, this.mName + "!activate") == 0 : false;
    }

    public synchronized boolean deactivate() {
        return this.mRefCount > 0 ? SapaServiceInternal.native_sendCommand(this.mObjectId, this.mName + "!deactivate") == 0 : false;
    }

    synchronized int decRef() {
        return --this.mRefCount;
    }

    synchronized String getName() {
        return this.mName;
    }

    synchronized int getObjectId() {
        return this.mObjectId;
    }

    public SapaPort getPort(String portname) {
        SapaServiceInternal engine = SapaServiceInternal.getInstance();

        if(engine != null) {
            for (SapaPort port : engine.getAllPort()) {
                // Matches the exact full name client:port, so "out" matches only
                // com.example.app_123401:out.
                if (port.getFullName().contentEquals(this.mJackClientName + ":" + portname)) {
                    return port;
                }
            }
        }
        return null;
    }

    public List<SapaPort> getPorts() {
        SapaServiceInternal engine = SapaServiceInternal.getInstance();

        if(engine != null) {
            List<SapaPort> myPorts = new ArrayList<SapaPort>();

            for (SapaPort port : engine.getAllPort()) {
                if (port.getFullName().startsWith(this.mJackClientName + ":")) {
                    myPorts.add(port);
                }
            }

            // Returns null rather than an empty list when no port starts with the client name, and
            // also when the engine is missing.
            return myPorts.isEmpty() ? null : myPorts;
        }
        return null;
    }

    StatusListener getStatusListener() {
        return this.mStatusListener;
    }

    synchronized int incRef() {
        return ++this.mRefCount;
    }

    boolean init() throws InstantiationException {
        return init(this.mArgs);
    }

    synchronized boolean init(String args) throws InstantiationException {
        try {
            // Order matters: init_client loads the module before start_client runs its setup, as
            // in init_client:com.example.app:libwave.so. Any runtime failure, including a zero
            // reference count, becomes InstantiationException.
            sendCommandInternal("init_client:" + this.mPluginPackageName + ":" + this.mModuleFileName, 0);
        } catch (IllegalArgumentException ex) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's init()");
        } catch (RuntimeException ex) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's init()");
        }

        try {
            if (args != null) {
                sendCommandInternal("start_client " + args, 0);
            } else {
                // With no args, the command keeps its trailing space.
                sendCommandInternal("start_client ", 0);
            }

            try {
                // If the lookup fails, the previous client name stays, and getPort and getPorts
                // keep using it.
                this.mJackClientName = SapaServiceInternal.native_getJackClientName(this.mName, this.mJackClientName, this.mObjectId);
            } catch (Exception e) {
            } catch (Throwable th) {
            }

        } catch (IllegalArgumentException ex) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's setUp()");
        } catch (RuntimeException ex) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's setUp()");
        }

        Log.i(TAG, "SapaProcessor was initialized.");

        // Always true on return; failures surface as InstantiationException.
        return true;
    }

    boolean isJamMonitor() {
        // True only when this processor belongs to the monitor utility package that
        // Sapa.initialize starts.
        return this.mPackageName.equals("com.samsung.android.sdk.professionalaudio.utility.jammonitor");
    }

    public synchronized ByteBuffer queryData(String key, int count) {
        if (this.mRefCount > 0) {
            if (key == null) {
                throw new IllegalArgumentException("The query parameter is null");
            }
            // A null native result yields null, just as a zero reference count does.
            ByteBuffer ret = SapaServiceInternal.native_request(this.mObjectId, key, count, 0L);

            // The read-only view keeps callers from writing through the returned buffer.
            if (ret != null)
                return ret.asReadOnlyBuffer();
        }
        return null;
    }

    public void sendCommand(String command) {
        sendCommandInternal(command, 0);
    }

    void sendCommand(String command, int streamId) {
        sendCommandInternal(command, streamId);
    }

    synchronized boolean sendCommandInternal(String command, int streamId) {
        if (this.mRefCount > 0) {
            if (command == null) {
                throw new IllegalArgumentException("fail to send a command. The command is null.");
            } else if (command.isEmpty()) {
                throw new IllegalArgumentException("fail to send a command. The command is empty.");
            } else if (SapaServiceInternal.native_sendCommand(this.mObjectId, this.mName + "!" + command) == 0) {
                return true;
            }
        }
        // Reached for a zero reference count or a non-zero native result. With a zero count, even
        // a null command ends here instead of raising IllegalArgumentException.
        throw new RuntimeException("fail to send a command[" + command + "]" + ". Maybe error in your SapaProcessor");
    }

    public synchronized void sendStream(ByteBuffer stream, int size) {
        if (this.mRefCount > 0) {
            if (stream == null) {
                throw new IllegalArgumentException("fail to send a command. The stream is null.");
            } else if (stream.isDirect()) {
                try {
                    // A non-zero native result throws a RuntimeException, which the link-error
                    // handler below does not catch.
                    if (SapaServiceInternal.native_sendStream(this.mObjectId, this.mName, stream, size) != 0) {
                        throw new RuntimeException("fail to send a stream. Please check the processing module's return value.");
                    }
                    return;
                } catch (UnsatisfiedLinkError e) {
                    // Without the native stream call, send the data as a hex-encoded command instead;
                    // a direct buffer has no array, so its content is copied out.
                    byte[] b = new byte[stream.capacity()];
                    ByteBuffer content = stream.duplicate();
                    // clear resets only the duplicate's position and limit, so the whole capacity
                    // is copied rather than just size bytes, and the caller's buffer position is
                    // untouched.
                    content.clear();
                    content.get(b);
                    StringBuffer sb = new StringBuffer(String.format(Locale.ENGLISH, "stream:%d:", size));
                    for (byte value : b) {
                        // Each byte becomes two lowercase hex digits, so a 3-byte buffer holding
                        // 0x01 0xAB 0xFF with size 3 gives stream:3:01abff.
                        sb.append(String.format("%02x", value));
                    }

                    try {
                        sendCommand(sb.toString(), size);
                        return;
                    } catch (Exception e2) {
                        // If the fallback also fails, control falls through to the
                        // RuntimeException below.
                        e2.printStackTrace();
                    }
                }
            } else {
                throw new IllegalArgumentException("fail to send a command. The stream is NOT direct buffer.");
            }
        }
        throw new RuntimeException("fail to send a stream. Maybe error in your SapaProcessor");
    }

    public void setAudioDeviceControlListener(AudioDeviceControlListener listener) {
        SapaServiceInternal engine = SapaServiceInternal.getInstance();
        // The listener is registered on the shared engine, keyed by object id, not stored in this
        // object.
        engine.setClientAudioDeviceControlListener(getObjectId(), listener);
    }

    /**
     * Ignored with a zero reference count; the native result is not checked.
     */
    public synchronized void setByPassEnabled(boolean enable) {
        if (this.mRefCount > 0) {
            if (enable) {
                SapaServiceInternal.native_sendCommand(this.mObjectId, this.mName + "!setbypassenabledtrue");
            } else {
                SapaServiceInternal.native_sendCommand(this.mObjectId, this.mName + "!setbypassenabledfalse");
            }
        }
    }

    public final void setMessageListener(final MessageListener listener) {
        SapaServiceInternal engine = SapaServiceInternal.getInstance();
        engine.setClientMessageListener(getObjectId(),listener);
    }

    /**
     * Only the engine registration changes; getStatusListener still returns the listener given to
     * the constructor.
     */
    public void setStatusListener(StatusListener listener) {
        SapaServiceInternal engine = SapaServiceInternal.getInstance();
        engine.setClientStatusListener(getObjectId(), listener);
    }

    /**
     * Ignored with a zero reference count; the native result is not checked.
     */
    public synchronized void setTransportEnabled(boolean enable) {
        if (this.mRefCount > 0) {
            if (enable) {
                SapaServiceInternal.native_sendCommand(this.mObjectId, this.mName + "!enable_sync");
            } else {
                SapaServiceInternal.native_sendCommand(this.mObjectId, this.mName + "!disable_sync");
            }
        }
    }
}
