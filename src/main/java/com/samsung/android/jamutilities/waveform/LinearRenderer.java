package com.samsung.android.jamutilities.waveform;

import android.graphics.Canvas;

/**
 * Renderer that draws an amplitude versus time graph to a given canvas
 */
class LinearRenderer implements Renderer {

    private WaveFormRenderer.RenderPaint paint;
    private float lastMax;
    private float lastMin;
    
    /**
     * Create a new LinearRenderer
     * 
     * @param paint the paints to use for drawing min/max and RMS amplitudes
     */
    public LinearRenderer(WaveFormRenderer.RenderPaint paint) {
        this.paint = paint;
        lastMax = 0;
        lastMin = 0;
    }
    
    /**
     * Maps an amplitude in -1..1 to a y value, with +1 at the top (0), 0 at the middle and -1 at
     * the bottom (canvasHeight). For a height of 200, 0.5 maps to 50.
     */
    private float toY(double ampl, int canvasHeight) {
        return (float) ((-ampl + 1) / 2d * canvasHeight);
    }
    
    private void drawColumn(Canvas canvas, int x, TrackFormValue p, int canvasHeight) {
        float y1 = toY(p.getMax(), canvasHeight);
        float y2 = toY(p.getMin(), canvasHeight);
        float yRms = toY(p.getRMS(), canvasHeight);
        float yRms2 = toY(-p.getRMS(), canvasHeight);
        
        // make sure the min/max line is at least one pixel long
        if (Math.abs(y2 - y1) < 1) {
            y1 -= .5f;
            y2 += .5f;
        }

        // we want to make it very clear when a sample is falling or rising over multiple samples
        // if we just draw a line from min to max, the only things in between will be the last point
        // and the first point of the next column. This would look like a zigzag pattern when the
        // waveform is only falling or only rising over multiple samples.
        // to prevent this, we connect the min/max point of this column to the min/max point of the previous
        // column and the min/max point of this column, so it will always look correct
        if (y1 > lastMin) {
            canvas.drawLine(x, lastMin, x, y2, paint.paint);
        } else
        if (y2 < lastMax) {
            canvas.drawLine(x, y1, x, lastMax, paint.paint);
        } else {
            canvas.drawLine(x, y1, x, y2, paint.paint);
        }
        // Y values grow downward, so y1 (the max) is the upper end and y2 (the min) the lower end.
        // The next column joins to these.
        lastMax = y1;
        lastMin = y2;

        // The RMS band is clamped inside the min/max span so it never pokes out past the peak
        // line.
        canvas.drawLine(x, Math.max(yRms, y1), x, Math.min(yRms2, y2), paint.paintRMS);
    }
    
    @Override
    public void draw(Canvas canvas, int canvasHeight, final TrackFormValue[] values, final int read) {
        // Reset for each draw so the first column does not join to the last column of the previous
        // draw.
        lastMax = 0;
        lastMin = canvasHeight;
        for (int i=0;i<read;i++) {
            drawColumn(canvas, i, values[i], canvasHeight);
        }

        float y0 = canvasHeight / 2f;
        // The centre line spans only the columns drawn.
        canvas.drawLine(0, y0, read, y0, paint.paintRMS);
    }
    
}
