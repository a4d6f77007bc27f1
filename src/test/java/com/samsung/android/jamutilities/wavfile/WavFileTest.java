/*
 * Checks WavFile against files whose bytes the test writes itself. It covers decoding of 8-, 16-,
 * 24- and 32-bit PCM and 32-bit float samples to doubles in -1..1, and reading and skipping frames
 * with short reads at the end. It also covers the raw-integer and per-channel buffer forms of
 * WavFrameIO and the refusal of unsupported formats and damaged headers. Finally, written files
 * must read back to the same samples, including the pad byte after odd-length data.
 */
package com.samsung.android.jamutilities.wavfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class WavFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A WAV file written byte by byte: the canonical 44-byte header, then the data. */
    private File wav(int formatTag, int channels, int rate, int bits, byte... data) throws IOException {
        // All fields are little-endian, and the RIFF size is 36 plus the data bytes. For 44100 Hz,
        // two channels and 16 bits, the byte rate is 176400 and the block align is 4 bytes per
        // frame.
        ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) formatTag).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits)
                .put("data".getBytes()).putInt(data.length).put(data);
        File file = folder.newFile();
        Files.write(file.toPath(), b.array());
        return file;
    }

    /**
     * Narrows each int to a byte so that unsigned literals can be written, for example 0xFF
     * becomes -1.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static double[] read(File file, int frames) throws Exception {
        WavFile wav = WavFile.openWavFile(file);
        double[] samples = new double[frames * wav.getNumChannels()];
        // Asks for one frame more than the file holds, so the returned count shows that reading
        // stops at the end of the data. The following read then returns 0.
        assertEquals(frames, wav.readFrames(samples, frames + 1));
        assertEquals(0, wav.readFrames(samples, 1));
        wav.close();
        return samples;
    }

    @Test
    public void readsEachSampleFormat() throws Exception {
        File pcm16 = wav(1, 2, 44100, 16, bytes(0x00, 0x40, 0x00, 0xC0, 0xFF, 0x7F, 0x00, 0x80));
        WavFile wav = WavFile.openWavFile(pcm16);
        assertEquals(2, wav.getNumChannels());
        assertEquals(2, wav.getNumFrames());
        assertEquals(44100, wav.getSampleRate());
        assertEquals(2, wav.getBytesPerSample());
        wav.close();
        // 16-bit samples are divided by 32768: 0x4000 = 16384 gives 0.5, 0x7FFF gives 32767/32768
        // and 0x8000 gives -1, so the scale is not symmetric.
        assertArrayEquals(new double[]{0.5, -0.5, 32767 / 32768.0, -1}, read(pcm16, 2), 0);

        // 8-bit PCM is unsigned with 0x80 as zero. 0xC0 is 64 above it, and 64/128 = 0.5, while
        // 0x00 gives -1.
        assertArrayEquals(new double[]{0, 0.5, -1, 127 / 128.0},
                read(wav(1, 1, 8000, 8, bytes(0x80, 0xC0, 0x00, 0xFF)), 4), 0);
        // 24-bit: 0x400000 is half of 2^23, giving 0.5, and 0xC00000 gives -0.5. 32-bit:
        // 0x40000000 gives 0.5 and 0xE0000000 gives -0.25. Format tag 3 holds IEEE floats, which
        // are read back as stored.
        assertArrayEquals(new double[]{0.5, -0.5},
                read(wav(1, 1, 8000, 24, bytes(0x00, 0x00, 0x40, 0x00, 0x00, 0xC0)), 2), 0);
        assertArrayEquals(new double[]{0.5, -0.25},
                read(wav(1, 1, 8000, 32, bytes(0, 0, 0, 0x40, 0, 0, 0, 0xE0)), 2), 0);
        ByteBuffer floats = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(0.25f).putFloat(-0.75f);
        assertArrayEquals(new double[]{0.25, -0.75}, read(wav(3, 1, 8000, 32, floats.array()), 2), 0);
    }

    @Test
    public void readsEveryFormOfBufferAndSkipsFrames() throws Exception {
        // Three stereo frames: (0.5, -0.5), (0.25, -0.25) and (1/32768, -1/32768).
        File file = wav(1, 2, 8000, 16, bytes(0x00, 0x40, 0x00, 0xC0, 0x00, 0x20, 0x00, 0xE0, 0x01, 0x00, 0xFF, 0xFF));
        WavFile wav = WavFile.openWavFile(file);
        wav.skipFrames(1);
        double[] rest = new double[4];
        assertEquals(2, wav.readFrames(rest, 2));
        assertArrayEquals(new double[]{0.25, -0.25, 1 / 32768.0, -1 / 32768.0}, rest, 0);
        wav.close();

        // The frame skipped is already buffered: the frames after it stay, and the end is kept.
        wav = WavFile.openWavFile(file);
        assertEquals(1, wav.readFrames(rest, 1));
        wav.skipFrames(1);
        // Only one frame remains after the skip, so asking for two returns one.
        assertEquals(1, wav.readFrames(rest, 2));
        assertArrayEquals(new double[]{1 / 32768.0, -1 / 32768.0}, java.util.Arrays.copyOf(rest, 2), 0);
        wav.close();

        int[] ints = new int[7];
        long[][] longs = new long[2][4];
        double[][] doubles = new double[2][3];
        try (InputStream data = new FileInputStream(file)) {
            // The stream is moved past the 44-byte header so that frame reads start at the data.
            // The three reads below share the stream and continue frame after frame.
            data.skip(44);
            WavFrameIO frames = WavFrameIOFactory.create(WavFile.openWavFile(file), null, data, CompressionCode.PCM);
            // Integer buffers receive raw sample values without scaling. The first frame lands
            // interleaved at indexes 1 and 2 as 16384 and -16384.
            assertEquals(1, frames.readFrames(ints, 1, 1));
            // Two-dimensional buffers hold one array per channel, indexed by frame. The second
            // frame goes to position 1 as 8192 and -8192.
            assertEquals(1, frames.readFrames(longs, 1, 1));
            // Five frames are asked for from offset 2, but only the third frame is left.
            assertEquals(1, frames.readFrames(doubles, 2, 5));
        }
        assertArrayEquals(new int[]{0, 16384, -16384, 0, 0, 0, 0}, ints);
        assertArrayEquals(new long[]{0, 8192, 0, 0}, longs[0]);
        assertArrayEquals(new long[]{0, -8192, 0, 0}, longs[1]);
        assertArrayEquals(new double[]{0, 0, 1 / 32768.0}, doubles[0], 0);
    }

    @Test
    public void refusesOtherFormatsAndBrokenHeaders() throws Exception {
        // Format tag 2 and 12-bit samples are both rejected on opening.
        for (File file : new File[]{wav(2, 1, 8000, 16, bytes(0, 0)), wav(1, 1, 8000, 12, bytes(0, 0))}) {
            try {
                WavFile.openWavFile(file);
                fail();
            } catch (WavFileException expected) {
            }
        }
        File broken = wav(1, 1, 8000, 16, bytes(0, 0));
        byte[] riff = Files.readAllBytes(broken.toPath());
        // Changing the last letter of RIFF breaks the chunk id. The second content also cuts the
        // file to 20 bytes, which ends inside the fmt chunk.
        riff[3] = 'X';
        for (byte[] content : new byte[][]{riff, java.util.Arrays.copyOf(riff, 20)}) {
            Files.write(broken.toPath(), content);
            try {
                WavFile.openWavFile(broken);
                fail();
            } catch (WavFileException expected) {
            }
            riff[3] = 'F';
        }
    }

    @Test
    public void writesAFileThatReadsBackTheSame() throws Exception {
        File file = folder.newFile();
        WavFile wav = WavFile.newWavFile(file, 1, 3, 1, 8000, CompressionCode.PCM);
        // The file was created for three frames, so of the four offered only three are written.
        assertEquals(3, wav.writeFrames(new double[]{0.5, -1, 0, 0.25}, 4));
        wav.close();
        byte[] written = Files.readAllBytes(file.toPath());
        // Three one-byte samples make the data odd in length, so a pad byte follows. The RIFF size
        // of 40 is 36 + 3 + 1, counting that pad.
        assertEquals(44 + 3 + 1, written.length);
        assertEquals(40, ByteBuffer.wrap(written, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertArrayEquals(new double[]{0.5, -1, 0}, read(file, 3), 0);

        file = folder.newFile();
        // Eight bytes per float sample keep doubles such as 0.1 exact, which the zero-tolerance
        // comparison below relies on.
        wav = WavFile.newWavFile(file, 2, 6, 8, 48000, CompressionCode.IEEE_FLOAT);
        wav.close();
        // Closing at once leaves a header for six frames. The frames are then appended after it
        // through a WavFrameIO on an appending stream.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            WavFrameIO frames = WavFrameIOFactory.create(WavFile.openWavFile(file), out, null, CompressionCode.IEEE_FLOAT);
            // Int and long input to a float file is divided by 2^31: 2^30 gives 0.5, -(2^29) gives
            // -0.25, 2^28 gives 0.125 and 2^31 gives 1.
            frames.writeFrames(new int[]{1 << 30, -(1 << 29)}, 0, 1);
            frames.writeFrames(new long[][]{{1L << 29}, {0}}, 0, 1);
            frames.writeFrames(new int[][]{{-(1 << 30)}, {1 << 28}}, 0, 1);
            frames.writeFrames(new long[]{-(1L << 28), 1L << 31}, 0, 1);
            frames.writeFrames(new double[][]{{0.1}, {-0.1}}, 0, 1);
            frames.writeFrames(new double[]{0.3, -0.3}, 0, 1);
            frames.close();
        }
        assertArrayEquals(new double[]{0.5, -0.25, 0.25, 0, -0.5, 0.125, -0.125, 1, 0.1, -0.1, 0.3, -0.3},
                read(file, 6), 0);
    }
}
