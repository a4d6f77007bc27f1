/*
 * Checks how TrackFormGenerator supplies min/max values for drawing the waveform of a small
 * generated WAV file. While recording, the values come from VU-meter samples through an
 * ArrayWaveFormReader. Once overview files have been built on a background executor, getBestReader
 * returns an overview reader for coarse zoom and a NormalWaveFormReader for the finest. It falls
 * back to the array reader when building failed. WaveFormRenderer turns the values into vertical
 * lines, and a recording Canvas subclass captures them as text.
 */
package com.samsung.android.jamutilities.waveform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.jamutilities.wavfile.CompressionCode;
import com.samsung.android.jamutilities.wavfile.WavFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WaveFormTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File audio;
    private TrackFormGenerator generator;

    /**
     * One second of stereo at 64 Hz: 40 frames of +0.5 / -0.5, then 24 of -0.25 / +0.25. Base
     * values cover 0.125 s (8 frames); the overviews merge 2 and 4 of them.
     */
    @Before
    public void setUp() throws Exception {
        audio = folder.newFile("take.wav");
        // Two channels and 64 frames at 2 bytes per sample, played at 64 frames per second, so the
        // change at frame 40 falls at 0.625 s.
        WavFile wav = WavFile.newWavFile(audio, 2, 64, 2, 64, CompressionCode.PCM);
        double[] samples = new double[128];
        for (int frame = 0; frame < 64; frame++) {
            samples[2 * frame] = frame < 40 ? 0.5 : -0.25;
            samples[2 * frame + 1] = -samples[2 * frame];
        }
        wav.writeFrames(samples, 64);
        wav.close();
        generator = new TrackFormGenerator(audio, 0.125f, 0.25f, new int[]{2, 4});
    }

    private static String read(WaveFormReader reader, float timeStep, int count) throws Exception {
        // Asks for count values but formats only as many as read returns, so a short read shows up
        // as fewer pairs.
        TrackFormValue[] values = TrackFormValue.createArray(count);
        reader.open(0, timeStep);
        int read = reader.read(values, count);
        reader.close();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < read; i++) {
            text.append(String.format(" %.3f..%.3f", values[i].getMin(), values[i].getMax()));
        }
        return text.toString().trim();
    }

    private void createOverview() throws InterruptedException {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        generator.startCreateOverview(executor, new Handler(Looper.getMainLooper()));
        executor.shutdown();
        // Shutting the executor down and waiting up to 10 s makes sure the overview work has
        // finished before anything is checked.
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void whileRecordingTheValuesComeFromTheVuMeter() throws Exception {
        generator.addVu(0.1f, -0.1, 0.1);
        generator.addVu(0.6f, -0.3, 0.3);
        WaveFormReader reader = generator.getBestReader(4);
        assertTrue(reader instanceof ArrayWaveFormReader);
        // Five values are asked for at 0.25 s steps, but only two come back, each spanning
        // -0.3..0.3.
        assertEquals("-0.300..0.300 -0.300..0.300", read(reader, 0.25f, 5));
    }

    @Test
    public void overviewsAreWrittenAndTheBestReaderIsPickedForTheZoom() throws Exception {
        createOverview();
        assertTrue(new File(audio + ".ovrv0").exists());
        // The list of used files holds the audio file itself at index 2.
        assertEquals(audio, generator.getUsedFiles().get(2));

        WaveFormReader coarse = generator.getBestReader(2);
        assertTrue(coarse instanceof OverviewWaveFormReader);
        // At 0.5 s steps each value covers 32 frames. The second covers frames 32 to 63, which
        // still include eight frames at ±0.5, so both values are ±0.5.
        assertEquals("-0.500..0.500 -0.500..0.500", read(coarse, 0.5f, 2));
        WaveFormReader middle = generator.getBestReader(4);
        assertTrue(middle instanceof OverviewWaveFormReader);
        // At 0.25 s steps a value covers 16 frames. Frames 32 to 47 still include the last ±0.5
        // frames, and only frames 48 to 63 are all ±0.25.
        assertEquals("-0.500..0.500 -0.500..0.500 -0.500..0.500 -0.250..0.250", read(middle, 0.25f, 4));
        WaveFormReader fine = generator.getBestReader(8);
        assertTrue(fine instanceof NormalWaveFormReader);
        // The 8-frame steps split exactly at frame 40, giving five values at ±0.5 and three at
        // ±0.25. The readers are picked with 2, 4 and 8 and read with steps of 0.5, 0.25 and 0.125
        // s.
        assertEquals("-0.500..0.500 -0.500..0.500 -0.500..0.500 -0.500..0.500 -0.500..0.500"
                + " -0.250..0.250 -0.250..0.250 -0.250..0.250", read(fine, 0.125f, 8));
    }

    @Test
    public void aFailedOverviewIsNotUsedAndCanBeMadeAgain() throws Exception {
        generator.setAudioFile(new File(folder.getRoot(), "missing.wav"));
        createOverview();
        // Building from a missing file fails, and the generator falls back to the array reader
        // instead of the failed overview.
        assertTrue(generator.getBestReader(2) instanceof ArrayWaveFormReader);

        generator.setAudioFile(audio);
        // Once a valid file is set again, a second build succeeds and the overview reader is used.
        createOverview();
        assertTrue(generator.getBestReader(2) instanceof OverviewWaveFormReader);
    }

    /** A canvas that keeps the lines drawn on it. */
    private static class LineCanvas extends Canvas {
        final List<String> lines = new ArrayList<>();

        LineCanvas() {
            // Backs the canvas with a 100 × 100 bitmap; only drawLine is recorded, and any other
            // drawing goes to that bitmap.
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Rounds x to a whole pixel and y to a tenth so that the expected strings stay short.
            lines.add(String.format("%.0f,%.1f-%.0f,%.1f", startX, startY, stopX, stopY));
        }
    }

    @Test
    public void theRendererDrawsAColumnPerValueLinearOrLogarithmic() throws Exception {
        createOverview();
        Paint paint = new Paint();
        WaveFormRenderer renderer = new WaveFormRenderer(generator, WaveFormRenderer.Mode.LINEAR, paint, paint);
        LineCanvas canvas = new LineCanvas();
        // These arguments give four columns at x = 0 to 3 around a centre line at y = 50. A peak
        // of 0.5 reaches 25 pixels either side (25..75), and 0.25 reaches 12.5 (37.5..62.5).
        renderer.drawWaveForm(canvas, 100, 4, 0, 1);
        // Each column: min..max line, then the RMS line; then the centre line.
        // The third column's RMS is that of 0.5 and 0.25: 0.395.
        assertEquals("[0,25.0-0,75.0, 0,25.0-0,75.0, 1,25.0-1,75.0, 1,25.0-1,75.0, 2,25.0-2,75.0,"
                + " 2,30.2-2,69.8, 3,37.5-3,62.5, 3,37.5-3,62.5, 0,50.0-4,50.0]", canvas.lines.toString());

        renderer.setMode(WaveFormRenderer.Mode.LOGARITHMIC);
        canvas = new LineCanvas();
        renderer.drawWaveForm(canvas, 100, 4, 0, 1);
        // The logarithmic mode draws one line per column and no RMS line. A peak of 0.5 reaches 45
        // pixels from the centre and 0.25 reaches 40.
        assertEquals("[0,5.0-0,95.0, 1,5.0-1,95.0, 2,5.0-2,95.0, 3,10.0-3,90.0, 0,50.0-4,50.0]",
                canvas.lines.toString());
    }
}
