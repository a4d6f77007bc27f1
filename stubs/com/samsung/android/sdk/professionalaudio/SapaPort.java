/*
 * Stand-in for the audio SDK's SapaPort: one audio port of a client in the engine.
 */
package com.samsung.android.sdk.professionalaudio;

public class SapaPort {
    private final String fullName;

    SapaPort(String fullName) {
        this.fullName = fullName;
    }

    /** "<client name>:<port name>" */
    public String getFullName() {
        return fullName;
    }
}
