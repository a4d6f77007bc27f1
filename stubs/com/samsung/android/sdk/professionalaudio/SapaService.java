/*
 * Stand-in for the audio SDK's SapaService: the connection of an app to the device's audio engine
 * (played by SapaServiceInternal). Registering a processor takes a reference; the first one starts
 * its client in the engine (SapaProcessor.init) and wires its status listener.
 */
package com.samsung.android.sdk.professionalaudio;

public class SapaService {
    private boolean started;

    public boolean isStarted() {
        return started;
    }

    public void start(int mode) throws InstantiationException {
        if (!Sapa.mIsInitialized) {
            throw new InstantiationException("Sapa is not initialized");
        }
        started = true;
    }

    public void stop(boolean force) {
        started = false;
    }

    public void register(SapaProcessor processor) throws InstantiationException {
        if (processor.incRef() == 1) {
            try {
                processor.init();
            } catch (InstantiationException e) {
                processor.decRef();
                throw e;
            }
            SapaServiceInternal.getInstance().setClientStatusListener(processor.getObjectId(),
                    processor.getStatusListener());
        }
    }

    public void unregister(SapaProcessor processor) {
        if (processor.decRef() == 0) {
            SapaServiceInternal.getInstance().removeClient(processor.getObjectId());
        }
    }
}
