/*
 * Stand-in for the audio SDK's SapaActionInfo: an action that the host shows for an app instance,
 * with its icon and whether it is shown now.
 */
package com.samsung.android.sdk.professionalaudio.app;

public class SapaActionInfo {
    private final String name;
    private boolean visible = true;

    /** The icon and the key are the host's to show; the stand-in keeps only the name. */
    public SapaActionInfo(String name, int iconId, String key) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
