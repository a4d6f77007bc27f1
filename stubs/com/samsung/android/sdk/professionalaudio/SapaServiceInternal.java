/*
 * Stand-in for the audio SDK's bridge to the device's audio engine (its native calls). No engine
 * exists here: this plays one. It keeps its clients by object id, logs every command it gets under
 * the tag "SapaEngine", answers "ping" with the message "pong", and answers a query only with what
 * the host side gave it. The host side (the start, a test) also uses getClients, setAnswer,
 * sendMessage, kill and hang.
 */
package com.samsung.android.sdk.professionalaudio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SapaServiceInternal {
    private static final String TAG = "SapaEngine";
    private static final SapaServiceInternal engine = new SapaServiceInternal();

    private static class Client {
        String name;
        boolean alive = true;
        boolean answering = true;
        SapaProcessor.MessageListener messageListener;
        SapaProcessor.StatusListener statusListener;
        SapaProcessor.AudioDeviceControlListener deviceControlListener;
        final List<SapaPort> ports = new ArrayList<>();
        final Map<String, String> answers = new LinkedHashMap<>();
    }

    private final Map<Integer, Client> clients = new LinkedHashMap<>();

    public static SapaServiceInternal getInstance() {
        return engine;
    }

    static int getFrameworkVersionCode() {
        return 4;
    }

    static boolean isAPILevelAllowed() {
        return true;
    }

    private synchronized Client client(int id) {
        Client client = clients.get(id);
        if (client == null) {
            client = new Client();
            clients.put(id, client);
        }
        return client;
    }

    synchronized void removeClient(int id) {
        clients.remove(id);
    }

    static int native_sendCommand(int id, String command) {
        Log.d(TAG, id + " " + command);
        String name = command.substring(0, command.indexOf('!'));
        String text = command.substring(name.length() + 1);
        Client client;
        synchronized (engine) {
            client = text.startsWith("init_client:") ? engine.client(id) : engine.clients.get(id);
            if (client == null || !client.alive) {
                return -1;
            }
            if (text.startsWith("init_client:")) {
                client.name = name;
                client.ports.add(new SapaPort(name + ":in"));
                client.ports.add(new SapaPort(name + ":out"));
            }
        }
        if (text.equals("ping") && client.answering) {
            engine.sendMessage(id, "pong");
        }
        return 0;
    }

    static String native_getJackClientName(String name, String jackClientName, int id) {
        Client client = engine.clients.get(id);
        return client != null && client.name != null ? client.name : jackClientName;
    }

    static ByteBuffer native_request(int id, String query, int count, long flags) {
        Log.d(TAG, id + " query " + query);
        String answer;
        synchronized (engine) {
            Client client = engine.clients.get(id);
            answer = client != null ? client.answers.get(query) : null;
        }
        return answer == null ? null : ByteBuffer.wrap(answer.getBytes(StandardCharsets.US_ASCII));
    }

    static int native_sendStream(int id, String name, ByteBuffer stream, int size) {
        Log.d(TAG, id + " " + name + " stream of " + size + " bytes");
        return engine.clients.containsKey(id) ? 0 : -1;
    }

    synchronized List<SapaPort> getAllPort() {
        List<SapaPort> ports = new ArrayList<>();
        for (Client client : clients.values()) {
            ports.addAll(client.ports);
        }
        return ports;
    }

    void setClientMessageListener(int id, SapaProcessor.MessageListener listener) {
        client(id).messageListener = listener;
    }

    void setClientStatusListener(int id, SapaProcessor.StatusListener listener) {
        client(id).statusListener = listener;
    }

    void setClientAudioDeviceControlListener(int id, SapaProcessor.AudioDeviceControlListener listener) {
        client(id).deviceControlListener = listener;
    }

    /** Host side: the ids of the clients the engine knows, oldest first. */
    public synchronized List<Integer> getClients() {
        return new ArrayList<>(clients.keySet());
    }

    /** Host side: what the client's module answers to the query from now on. */
    public void setAnswer(int id, String query, String answer) {
        client(id).answers.put(query, answer);
    }

    /** Host side: a message from the client's module, delivered on the main looper. */
    public void sendMessage(int id, final String message) {
        final Client client = clients.get(id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (client != null && client.messageListener != null) {
                    client.messageListener.onMessageReceived(0, message);
                }
            }
        });
    }

    /** Host side: the client's module takes commands but answers no more pings, as a hung one does. */
    public void hang(int id) {
        client(id).answering = false;
    }

    /** Host side: the client's module dies; its status listener is told. */
    public void kill(int id) {
        Client client = client(id);
        client.alive = false;
        if (client.statusListener != null) {
            client.statusListener.onKilled();
        }
    }
}
