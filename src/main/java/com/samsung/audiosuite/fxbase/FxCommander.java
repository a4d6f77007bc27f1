package com.samsung.audiosuite.fxbase;

import android.util.ArrayMap;

import com.samsung.android.sdk.professionalaudio.SapaProcessor;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class provides an interface to receive informative messages from the
 * plugin and to send configuration data to the plugin.
 */
public class FxCommander implements SapaProcessor.MessageListener {

    private static final String TAG = "fxbase:j:" + FxCommander.class
            .getSimpleName();

    public class CommandException extends Exception {
        CommandException(String m) {
            super(m);
        }

        CommandException(String m, Throwable cause) {
            super(m, cause);
        }
    }

    /**
     * The interface which can be registered with the commander.
     */
    interface CommandListener {
        void onMessage(String m);
    }

    private final SapaProcessor processor;

    /**
     * Keys are message prefixes; each maps to weak references, so a registered listener never
     * keeps its owner alive. Guarded by this object's monitor.
     */
    protected ArrayMap<String, CopyOnWriteArrayList<WeakReference<CommandListener>>> listeners =
            new ArrayMap<>();

    public FxCommander(SapaProcessor processor) {
        this.processor = processor;
        // Registers this commander as the processor's message sink, so onMessageReceived receives
        // every message from the plugin.
        this.processor.setMessageListener(this);
    }

    /**
     * Adds a CommandListener for a message prefix.
     *
     * @param prefix message prefix
     * @param c listener
     */
    public synchronized void addListener(String prefix, CommandListener c) {
        if (!listeners.containsKey(prefix)) {
            // The first listener for a prefix creates its list; lists are removed again once they
            // become empty.
            listeners.put(prefix, new CopyOnWriteArrayList<WeakReference<CommandListener>>());
        }

        listeners.get(prefix).add(new WeakReference<>(c));
        // Passing null matches no live listener, so this call only prunes references that have
        // been cleared and drops prefixes left empty.
        removeListener(null); // clean up
    }

    /**
     * Removes a CommandListener together with all cleared references.
     *
     * @param c listener
     */
    public synchronized void removeListener(CommandListener c) {
        // The keys are copied, since emptied prefixes are removed from the map inside the loop.
        for (String prefix : new ArrayList<>(listeners.keySet())) {
            CopyOnWriteArrayList<WeakReference<CommandListener>> cls = listeners.get(prefix);
            // The copy-on-write list iterates over a snapshot, so removing entries inside this
            // loop cannot throw a concurrent modification error.
            for (WeakReference<CommandListener> cl : cls) {
                CommandListener l = cl.get();
                if (l == null || l == c) {
                    cls.remove(cl);
                }
            }

            if (cls.isEmpty()) {
                listeners.remove(prefix);
            }
        }
    }

    /**
     * Loads a plugin by name.
     *
     * @param effectName name of plugin to load
     */
    void loadEffect(String effectName) throws FxCommander.CommandException {
        // Commands are plain text in the form "verb:argument", for example "loadfx:" followed by
        // the plugin name.
        String command = "loadfx:" + effectName;
        try {
            processor.sendCommand(command);
        } catch (RuntimeException e) {
            throw new FxCommander.CommandException(
                    "Loading effect " + effectName + " failed", e);
        }
    }

    /**
     * Set parameter for the plugin.
     */
    public void setParameter(String id, String value)
            throws FxCommander.CommandException {
        // Neither id nor value is escaped, so a colon inside either becomes part of the command
        // text, e.g. "setparam:gain:0.5".
        String command = "setparam:" + id + ":" + value;
        try {
            processor.sendCommand(command);
        } catch (RuntimeException e) {
            throw new FxCommander.CommandException(
                    "Setting parameter " + id + " failed", e);
        }
    }

    /**
     * Sends a midi command to the plugin.
     */
    public void sendMidi(String hexString)
            throws FxCommander.CommandException {
        String command = "midi:" + hexString;
        try {
            processor.sendCommand(command);
        } catch (RuntimeException e) {
            throw new FxCommander.CommandException(
                    "Sending midi " + hexString + " failed", e);
        }
    }

    /**
     * Query the plugin for information by name.
     *
     * @param query query to send
     * @return query result
     */
    public String simpleQuery(String query)
            throws FxCommander.CommandException {
        ByteBuffer bb;
        try {
            // The second argument is passed as 0; a null result is reported below as a failed
            // query.
            bb = processor.queryData(query, 0);
        } catch (IllegalArgumentException e) {
            throw new FxCommander.CommandException(
                    "Null argument to FxCommander.simpleQuery is not allowed", e);
        }
        if (bb == null) {
            throw new FxCommander.CommandException(
                    "Failed to receive result for simpleQuery " + query);
        }

        // The reply is decoded as ASCII, so any byte outside that range does not come back
        // unchanged.
        return Charset.forName("ASCII").decode(bb).toString();
    }

    /**
     * Sends a raw command to the plugin.
     */
    public void sendCommand(String command)
            throws FxCommander.CommandException {
        try {
            processor.sendCommand(command);
        } catch (RuntimeException e) {
            throw new FxCommander.CommandException(
                    "Failed to send command " + command, e);
        }
    }

    /**
     * Method called by the {@code SapaProcessor} instance when a message arrives.
     * The message is passed to the listeners of the first matching prefix.
     */
    @Override
    public void onMessageReceived(int code, String message) {
        List<String> prefixes;
        CopyOnWriteArrayList<WeakReference<CommandListener>> pls = null;

        synchronized (this) {
            // The keys are copied under the lock; the loop below runs without it, so add or
            // remove cannot change them while they are being iterated.
            prefixes = new ArrayList<>(listeners.keySet());
        }

        for (String p : prefixes) {
            // Only the first matching prefix is served; with "p" and "pong" both registered, a
            // "pong" message reaches just one of the two lists.
            if (message.startsWith(p)) {
                synchronized (this) {
                    pls = listeners.get(p);
                }
                break;
            }
        }

        if (pls != null) {
            for (WeakReference<CommandListener> pl : pls) {
                CommandListener l = pl.get();
                if (l != null) {
                    // Listeners run on the processor's callback thread and outside this object's
                    // lock.
                    l.onMessage(message);
                }
            }
        }
    }

    /**
     * Method called by the {@code SapaProcessor} instance when data arrives.
     */
    @Override
    public void onDataReceived(int code, ByteBuffer data) {
        // Not used
    }
}
