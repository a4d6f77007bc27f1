package com.samsung.android.jamutilities.waveform;

import android.graphics.Canvas;

/**
 * Renderer that draws a dB versus time graph to a given canvas
 */
class LogarithmicRenderer implements Renderer {

    private WaveFormRenderer.RenderPaint paint;
    private float lastMax;
    private float lastMin;
    
    /**
     * Create a new LogarithmicRenderer
     * 
     * @param paint the paints to use for drawing min/max amplitudes and the center line
     */
    public LogarithmicRenderer(WaveFormRenderer.RenderPaint paint) {
        this.paint = paint;
        lastMax = 0;
        lastMin = 0;
    }
    
    /**
     * Maps the magnitude into a 60 dB range: 20*log10(|a|) + 60, floored at 0 and divided by 60,
     * gives 0..1 of the half height. Negative values go below the centre and positive values above
     * it. For example, 0.1 is -20 dB, which gives 40/60 of the half height. Zero and anything
     * quieter than -60 dB map to the centre.
     */
    private float toLogY(double ampl, int canvasHeight) {
        float normA;

        if (ampl < 0) {
            normA = (float) ((Math.max(20 * Math.log10(-ampl) + 60, 0) / 60) * canvasHeight / 2 + canvasHeight / 2);
        } else if (ampl > 0) {
            normA = (float) (canvasHeight / 2 - (Math.max(20 * Math.log10(ampl) + 60, 0) / 60) * canvasHeight / 2);
        } else {
            // This is integer division, so an odd height rounds down here, while the branches
            // above keep the fraction.
            normA = (canvasHeight / 2);
        }

        return normA;
    }

    private void drawColumn(Canvas canvas, int x, TrackFormValue p, int canvasHeight) {
        float y1 = toLogY(p.getMax(), canvasHeight);
        float y2 = toLogY(p.getMin(), canvasHeight);
        
        // Keeps each column at least one pixel tall so near-silent columns stay visible.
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
        lastMax = y1;
        lastMin = y2;
    }
    
    @Override
    public void draw(Canvas canvas, int canvasHeight, final TrackFormValue[] values, final int read) {
        // Resets the join state before the first column. Starting lastMin at canvasHeight means
        // the first column never takes the branch that joins it to a previous column.
        lastMax = 0;
        lastMin = canvasHeight;
        for (int i=0;i<read;i++) {
            drawColumn(canvas, i, values[i], canvasHeight);
        }

        float y0 = canvasHeight / 2f;
        canvas.drawLine(0, y0, read, y0, paint.paintRMS);
    }

}
