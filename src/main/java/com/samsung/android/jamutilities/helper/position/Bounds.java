package com.samsung.android.jamutilities.helper.position;

/**
 * Position and size of a rectangle on screen, in pixels.
 */
public class Bounds {
    /**
     * All four fields start at 0. Nothing here keeps width or height non-negative.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    public Bounds() {
    }
}
