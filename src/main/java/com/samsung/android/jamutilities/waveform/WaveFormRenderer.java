package com.samsung.android.jamutilities.waveform;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.samsung.android.jamutilities.logger.Log;
import com.samsung.android.jamutilities.wavfile.WavFileException;

import java.io.IOException;

public class WaveFormRenderer {
    /**
     * Represents the mode in which the WaveFormRenderer should function
     * LINEAR = Linear amplitude display of the given data
     * LOGARITHMIC = Logarithmic display of the given data, in a 60 dB range
     */
    public enum Mode {
        LINEAR, LOGARITHMIC;
    }

    /**
     * Pair of paints shared by reference with the active Renderer, so changing its fields restyles
     * later draws without rebuilding the renderer.
     */
    public static class RenderPaint {
        Paint paint;
        Paint paintRMS;
        
        public RenderPaint() {
            paint = new Paint();
            paintRMS = new Paint();
        }
        
        public RenderPaint(Paint paint, Paint paintRMS) {
            setPaint(paint);
            setPaintRMS(paintRMS);
        }
        
        /**
         * A null paint is replaced by a fresh default Paint, so the field is never null after this
         * call.
         */
        public void setPaint(Paint paint) {
            if (paint != null) {
                this.paint = paint;
            } else {
                this.paint = new Paint();
            }
        }

        public void setPaintRMS(Paint paint) {
            if (paint != null) {
                this.paintRMS = paint;
            } else {
                this.paintRMS = new Paint();
            }
        }

        /**
         * Copies the two paint references into this existing object instead of swapping the
         * object, because the current Renderer holds this instance. A null argument leaves both
         * paints unchanged.
         */
        public void setValuesFrom(RenderPaint rp) {
            if (rp != null) {
                paint = rp.paint;
                paintRMS = rp.paintRMS;
            }
        }
    }
    
    /**
     * Underlying Renderer for drawing the waveform
     */
    private Renderer renderer;
    
    /**
     * TrackFormGenerator for generating the rendering data
     */
    private TrackFormGenerator generator;
    
    private TrackFormValue[] values;
    private RenderPaint paint;
    
    /**
     * Create a new WaveFormRenderer for rendering waveform previews
     * 
     * @param generator the TrackFormGenerator on which this renderer should be based
     * @param mode the initial display mode for this renderer
     * @param paint the paint to use for drawing the min/max amplitudes
     * @param paintRMS the paint to use for drawing the RMS amplitudes
     */
    public WaveFormRenderer(TrackFormGenerator generator, Mode mode, Paint paint, Paint paintRMS) {
        this.generator = generator;
        this.paint = new RenderPaint(paint, paintRMS);
        // Must run after the paint is set, since the Renderer is built with the current
        // RenderPaint.
        setMode(mode);
    }
 
    /**
     * Create a new WaveFormRenderer for rendering waveform previews
     * 
     * @param generator the TrackFormGenerator on which this renderer should be based
     * @param mode the initial display mode for this renderer
     * @param paint the render paint to use. May be null.
     */
    public WaveFormRenderer(TrackFormGenerator generator, Mode mode, RenderPaint paint) {
        this.generator = generator;
        if (paint != null) {
            this.paint = paint;
        } else {
            // Builds a RenderPaint with two default Paints so the renderers never see a null
            // paint.
            this.paint = new RenderPaint(null, null);
        }
        setMode(mode);
    }
    

    /**
     * Reallocates only when the array is missing or too small. A larger array is kept, so callers
     * must use the returned read count rather than the array length.
     */
    private void ensureCapacity(int neededSize) {
        if (values == null || values.length < neededSize) {
            values = TrackFormValue.createArray(neededSize);
        }
    }

    private void renderWave(Canvas canvas, WaveFormReader reader, int canvasHeight, 
            float secondsPerPixel, float startSec, float endSec) throws WavFileException, IOException 
    {
        try {
            // One column per pixel, capped at the canvas width, plus one so the end point is
            // included. For example, 0 to 2 s at 0.01 s per pixel on a 500 pixel wide canvas gives
            // min(500, 200) + 1 = 201 points.
            int neededPoints = Math.min(canvas.getWidth(), 
                    Math.round((endSec - startSec) / secondsPerPixel)) + 1;
            ensureCapacity(neededPoints);
            
            reader.open(startSec, secondsPerPixel);
            int read = reader.read(values, neededPoints);
            renderer.draw(canvas, canvasHeight, values, read);
        } finally {
            // The reader is closed even when open, read or draw throws.
            reader.close();
        }
    }
    
    /**
     * Draw the waveform
     * 
     * @param canvas the Canvas to draw onto
     * @param canvasHeight the height of the Canvas to work with
     * @param pixelsPerSecond the number of drawn columns per second of audio
     * @param startSec the start of the region to draw
     * @param endSec the end of the region to draw
     */
    public void drawWaveForm(Canvas canvas, int canvasHeight, 
            float pixelsPerSecond, float startSec, float endSec) 
    {
        // A pixelsPerSecond of zero gives an infinite secondsPerPixel, so neededPoints becomes 1.
        float secondsPerPixel = 1f / pixelsPerSecond;
        WaveFormReader reader = generator.getBestReader(pixelsPerSecond);
        // Read failures are logged and the canvas is left as far as it was drawn; nothing is
        // thrown to the caller.
        try {
            renderWave(canvas, reader, canvasHeight, secondsPerPixel, startSec, endSec);
        } catch (IOException e) {
            Log.e("mySuperTag: WaveFormRenderer", "Failed to draw waveform: " + e.getMessage(), e);
        } catch (WavFileException e) {
            Log.e("mySuperTag: WaveFormRenderer", "Failed to draw waveform: " + e.getMessage(), e);
        }
    }
    
    /**
     * Set the display mode of this renderer
     * 
     * @param mode the display mode for this renderer
     */
    public void setMode(Mode mode) {
        // A null mode throws NullPointerException here. Each change builds a new renderer, which
        // resets its lastMin and lastMax state.
        switch (mode) {
        case LINEAR:
            renderer = new LinearRenderer(paint);
            break;
        case LOGARITHMIC:
            renderer = new LogarithmicRenderer(paint);
            break;
        default:
            break;
        }
    }
    
    /**
     * Set the current RenderPaint to paint
     * @param paint The RenderPaint to use from now on
     */
    public void setRenderPaint(RenderPaint paint) {
    	// Updates the shared RenderPaint in place so the current renderer picks up the new paints
    	// without a call to setMode.
    	this.paint.setValuesFrom(paint);
    }
}
