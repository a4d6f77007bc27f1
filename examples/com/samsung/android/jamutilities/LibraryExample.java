/*
 * Writes one second of a fading tone as a mono 16-bit PCM WAV file and prints its length. It then
 * builds the file's waveform overviews on a one-thread executor, draws them into a 400 by 100
 * bitmap and saves that as a PNG. Last, it edits a string list through undoable actions and prints
 * the list each time it changes. The steps must run in this order: the file is closed before
 * anything reads it, and the drawing waits for the executor first.
 */
package com.samsung.android.jamutilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.jamutilities.collections.ListenableList;
import com.samsung.android.jamutilities.undo.UndoManager;
import com.samsung.android.jamutilities.undo.UndoableAction;
import com.samsung.android.jamutilities.waveform.TrackFormGenerator;
import com.samsung.android.jamutilities.waveform.WaveFileReader;
import com.samsung.android.jamutilities.waveform.WaveFormRenderer;
import com.samsung.android.jamutilities.wavfile.CompressionCode;
import com.samsung.android.jamutilities.wavfile.WavFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The library's example, a caller of the jam utilities: it writes one second of a fading tone to
 * target/tone.wav, builds the file's waveform overviews, draws its waveform to target/waveform.png,
 * and edits a listenable list with undo and redo. Run it with:
 * mvn -B test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {
    @Test
    public void run() throws Exception {
        File audio = new File("target/tone.wav");
        // One channel, 8000 frames of 2 bytes each at 8000 Hz is exactly one second; the header
        // declares 1 × 2 × 8000 = 16000 data bytes.
        WavFile wav = WavFile.newWavFile(audio, 1, 8000, 2, 8000, CompressionCode.PCM);
        double[] samples = new double[8000];
        for (int i = 0; i < samples.length; i++) {
            // A 5 Hz sine whose amplitude falls linearly from 1 toward 0, so every sample stays
            // inside -1..1. At i = 4000 the factor is 1 - 0.5 = 0.5.
            samples[i] = Math.sin(2 * Math.PI * 5 * i / 8000.0) * (1 - i / 8000.0);
        }
        // Writing all 8000 frames fills the frame count declared in the header. The codec holds
        // its last bytes in a buffer, so the file is closed before it is read back.
        wav.writeFrames(samples, samples.length);
        wav.close();
        System.out.println("Wrote " + audio + ", " + WaveFileReader.getLength(audio) + " ms long");

        TrackFormGenerator generator = new TrackFormGenerator(audio, 0.0025f, 0.0025f, new int[]{4, 16});
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The overview work runs on the executor; the handler is bound to the main looper.
        generator.startCreateOverview(executor, new Handler(Looper.getMainLooper()));
        executor.shutdown();
        // Blocks for at most ten seconds so the overviews exist before drawing. The returned flag
        // is not checked, so drawing goes ahead even if the wait times out.
        executor.awaitTermination(10, TimeUnit.SECONDS);

        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint peaks = new Paint();
        peaks.setColor(Color.rgb(100, 150, 255));
        Paint rms = new Paint();
        rms.setColor(Color.rgb(0, 40, 140));
        new WaveFormRenderer(generator, WaveFormRenderer.Mode.LINEAR, peaks, rms).drawWaveForm(canvas, 100, 400, 0, 1);
        try (FileOutputStream out = new FileOutputStream("target/waveform.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drew its waveform to target/waveform.png");

        final ListenableList<String> notes = new ListenableList<>(new ArrayList<String>());
        // The listener prints the list after each change, so every add, undo and redo shows the
        // list that results.
        notes.addListener(() -> System.out.println("  notes: " + Arrays.toString(notes.toArray())));
        UndoManager undo = new UndoManager(10);
        for (final String note : new String[]{"C", "E", "G"}) {
            UndoableAction add = new UndoableAction("add " + note) {
                @Override
                public void doAction() {
                    notes.add(note);
                }

                @Override
                public void undoAction() {
                    // Removes the first element equal to the note string.
                    notes.remove(note);
                }
            };
            // The action is run by hand before it is registered, so the list already holds C, E
            // and G when undo is called.
            add.doAction();
            undo.registerForUndo(add);
        }
        System.out.println("Undo:");
        undo.undo();
        System.out.println("Redo:");
        undo.redo();
    }
}
