/*
 * Parses or writes the RIFF header of a WAV file and hands sample data to a frame codec that
 * WavFrameIOFactory builds for the format. openWavFile walks the chunks until it reaches data,
 * taking the format from the fmt chunk on the way. newWavFile writes the whole header up front
 * from the frame count it is given. Both check the format through setFormat before building the
 * codec. Frame reads, writes, skips and close then go to that codec, which holds the open stream.
 */
package com.samsung.android.jamutilities.wavfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A RIFF WAVE file of PCM or IEEE float samples, opened for reading or created for writing. The
 * samples themselves go through the frame codec that WavFrameIOFactory picks for the format.
 */
public class WavFile {

    private static final int RIFF_CHUNK_ID = 0x46464952; // "RIFF"
    private static final int WAVE_ID = 0x45564157; // "WAVE"
    private static final int FMT_CHUNK_ID = 0x20746D66; // "fmt "
    private static final int DATA_CHUNK_ID = 0x61746164; // "data"

    private int numChannels;
    /**
     * When reading, this comes from the data chunk size; when writing, it is the count the caller
     * declared.
     */
    private long numFrames;
    private long sampleRate;
    private int bytesPerSample;
    private WavFrameIO frameIO;

    private WavFile() {
    }

    /**
     * Assembles 1 to 4 bytes, low byte first. A 4-byte value whose top byte is 0x80 or above comes
     * out negative, so unsigned fields are masked with 0xFFFFFFFFL by the caller.
     */
    private static int readInt(InputStream in, int bytes) throws IOException, WavFileException {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            int b = in.read();
            if (b < 0) {
                throw new WavFileException("Broken header: the file ends inside it");
            }
            value |= b << (8 * i);
        }
        return value;
    }

    private static void writeInt(OutputStream out, long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            // OutputStream.write keeps only the low 8 bits of its argument.
            out.write((int) (value >> (8 * i)));
        }
    }

    private static void skip(InputStream in, long bytes) throws IOException, WavFileException {
        // Reads byte by byte so that a file ending inside a chunk raises an error instead of
        // stopping the skip early.
        for (long left = bytes; left > 0; left--) {
            if (in.read() < 0) {
                throw new WavFileException("Broken header: the file ends inside a chunk");
            }
        }
    }

    private void setFormat(int numChannels, int bytesPerSample, long sampleRate, CompressionCode code)
            throws WavFileException {
        // PCM accepts 1 to 4 bytes per sample; the other compression code accepts only 4 or 8.
        boolean validSize = code == CompressionCode.PCM ? bytesPerSample >= 1 && bytesPerSample <= 4
                : bytesPerSample == 4 || bytesPerSample == 8;
        if (numChannels < 1 || !validSize || sampleRate < 1) {
            throw new WavFileException("Unsupported format: " + numChannels + " channels of "
                    + bytesPerSample + " byte " + code + " samples at " + sampleRate + " Hz");
        }
        this.numChannels = numChannels;
        this.bytesPerSample = bytesPerSample;
        this.sampleRate = sampleRate;
    }

    /**
     * Opens a WAV file for reading: parses its fmt and data chunks, skipping any other chunk.
     */
    public static WavFile openWavFile(File file) throws IOException, WavFileException {
        InputStream in = new FileInputStream(file);
        try {
            int riffId = readInt(in, 4);
            readInt(in, 4); // RIFF size
            // Because of short-circuit evaluation, the WAVE id is read only when the RIFF id
            // matches.
            if (riffId != RIFF_CHUNK_ID || readInt(in, 4) != WAVE_ID) {
                throw new WavFileException("Broken header: not a RIFF WAVE file");
            }
            WavFile wavFile = new WavFile();
            CompressionCode code = null;
            while (true) {
                int chunkId = readInt(in, 4);
                long chunkSize = readInt(in, 4) & 0xFFFFFFFFL;
                if (chunkId == FMT_CHUNK_ID) {
                    code = CompressionCode.fromCode(readInt(in, 2));
                    int channels = readInt(in, 2);
                    long rate = readInt(in, 4) & 0xFFFFFFFFL;
                    readInt(in, 4); // bytes per second
                    int blockAlign = readInt(in, 2);
                    // Rounds bits per sample up to whole bytes: 12 bits gives 2 and 24 gives 3.
                    int bytes = (readInt(in, 2) + 7) / 8;
                    wavFile.setFormat(channels, bytes, rate, code);
                    // The block align must equal one frame's byte count; stereo 16-bit, for
                    // example, needs 4.
                    if (blockAlign != channels * bytes) {
                        throw new WavFileException("Broken header: block align " + blockAlign);
                    }
                    // The 16 fixed bytes of the fmt chunk have been read. Any extension bytes are
                    // skipped, plus a pad byte when the size is odd; a size of 18 skips 2.
                    skip(in, chunkSize - 16 + (chunkSize & 1));
                } else if (chunkId == DATA_CHUNK_ID) {
                    if (code == null) {
                        throw new WavFileException("Broken header: data chunk before fmt chunk");
                    }
                    // Integer division drops a trailing partial frame. For example, 16000 bytes of
                    // mono 2-byte samples gives 8000 frames.
                    wavFile.numFrames = chunkSize / (wavFile.numChannels * wavFile.bytesPerSample);
                    // On success the stream stays open, positioned at the first sample, and the
                    // codec reads from it.
                    wavFile.frameIO = WavFrameIOFactory.create(wavFile, null, in, code);
                    return wavFile;
                } else {
                    // RIFF chunks are word-aligned, so an odd size is followed by one pad byte. A
                    // 7-byte chunk skips 8 bytes.
                    skip(in, chunkSize + (chunkSize & 1));
                }
            }
        } catch (IOException | WavFileException | RuntimeException e) {
            // No WavFile has taken the stream yet, so it is closed here before the exception is
            // rethrown.
            in.close();
            throw e;
        }
    }

    /**
     * Creates a WAV file for writing the given number of frames; it is complete once they are
     * written and the file is closed.
     */
    public static WavFile newWavFile(File file, int numChannels, long numFrames, int bytesPerSample,
            long sampleRate, CompressionCode code) throws IOException, WavFileException {
        WavFile wavFile = new WavFile();
        wavFile.setFormat(numChannels, bytesPerSample, sampleRate, code);
        wavFile.numFrames = numFrames;
        // Computed as a long so that a large frame count times the block size cannot overflow int.
        long blockAlign = (long) numChannels * bytesPerSample;
        long dataSize = blockAlign * numFrames;

        OutputStream out = new FileOutputStream(file);
        writeInt(out, RIFF_CHUNK_ID, 4);
        // 36 is 4 bytes for WAVE, 24 for the fmt chunk with its header, and 8 for the data chunk
        // header. 16000 data bytes give 16036.
        writeInt(out, 36 + dataSize + (dataSize & 1), 4);
        writeInt(out, WAVE_ID, 4);
        writeInt(out, FMT_CHUNK_ID, 4);
        writeInt(out, 16, 4);
        writeInt(out, code.formatTag(), 2);
        writeInt(out, numChannels, 2);
        writeInt(out, sampleRate, 4);
        // Byte rate: 8000 Hz × 2 bytes per frame gives 16000.
        writeInt(out, sampleRate * blockAlign, 4);
        writeInt(out, blockAlign, 2);
        writeInt(out, bytesPerSample * 8, 2);
        writeInt(out, DATA_CHUNK_ID, 4);
        writeInt(out, dataSize, 4);
        // The header is already written, so the codec's first bytes are the first sample.
        wavFile.frameIO = WavFrameIOFactory.create(wavFile, out, null, code);
        return wavFile;
    }

    public int getNumChannels() {
        return numChannels;
    }

    public long getNumFrames() {
        return numFrames;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

    /** A data chunk of an odd size is followed by one padding byte. */
    boolean needsPaddingByte() {
        // For example, mono 8-bit audio with 3 frames has 3 data bytes, which is odd, so it needs
        // a pad byte.
        return (numFrames * numChannels * bytesPerSample) % 2 == 1;
    }

    public void skipFrames(int numFramesToSkip) throws IOException {
        frameIO.skipFrames(numFramesToSkip);
    }

    /**
     * Reads frames into an interleaved buffer of samples in -1..1.
     *
     * @return the number of frames read, 0 at the end of the data
     */
    public int readFrames(double[] sampleBuffer, int numFramesToRead) throws IOException, WavFileException {
        return frameIO.readFrames(sampleBuffer, 0, numFramesToRead);
    }

    /**
     * Writes frames from an interleaved buffer of samples in -1..1.
     *
     * @return the number of frames written
     */
    public int writeFrames(double[] sampleBuffer, int numFramesToWrite) throws IOException {
        return frameIO.writeFrames(sampleBuffer, 0, numFramesToWrite);
    }

    public void close() throws IOException {
        frameIO.close();
    }
}
