package com.samsung.android.jamutilities.waveform;

import android.graphics.Canvas;

/**
 * Renderer that can draw a given set of audio data to a given canvas
 */
interface Renderer {
    /**
     * Draws values[0..read) as one column per x pixel starting at 0. Entries past read are
     * ignored.
     */
    void draw(Canvas canvas, int canvasHeight, final TrackFormValue[] values, final int read);
}
