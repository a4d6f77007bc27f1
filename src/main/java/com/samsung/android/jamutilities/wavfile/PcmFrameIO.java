package com.samsung.android.jamutilities.wavfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Frame codec of integer PCM data: little-endian signed samples of 2, 3 or 4 bytes, or unsigned
 * samples of 1 byte. Double buffers hold samples scaled to -1..1; int and long buffers hold the
 * signed integer values.
 */
class PcmFrameIO extends WavFrameIO {

    /**
     * Gets the raw bits of one sample, with its frame index within the current call and its
     * channel.
     */
    private interface SampleReader {
        void read(int frame, int channel, long bits);
    }

    private interface SampleWriter {
        long write(int frame, int channel);
    }

    PcmFrameIO(WavFile wavFile, OutputStream output, InputStream input) {
        super(wavFile, output, input);
    }

    /** 2^(bits - 1): the value that a sample of -1 has. */
    private long fullScale() {
        // For example, 2-byte samples give 1 << 15 = 32768, and 3-byte samples give 8388608.
        return 1L << (sampleSize * 8 - 1);
    }

    /** The signed integer value of a sample's bits. */
    protected long toLong(long bits) {
        // One-byte samples are unsigned, with 128 as zero, so byte 0 becomes -128 and byte 255
        // becomes 127.
        if (sampleSize == 1) {
            return bits - 128;
        }
        int shift = 64 - sampleSize * 8;
        // Shifting left and then arithmetic-shifting right sign-extends the top sample bit. For 2
        // bytes the shift is 48, so bits 0xFFFF give -1.
        return (bits << shift) >> shift;
    }

    /** The bits of a sample of the given signed integer value. */
    protected long fromLong(long value) {
        // Wider values are returned as they are. writeBits keeps only the low sampleSize bytes, so
        // -1 at 16 bits is written as 0xFF 0xFF.
        return sampleSize == 1 ? value + 128 : value;
    }

    protected double toDouble(long bits) {
        // At 16 bits, 0x8000 gives -32768 / 32768 = -1.0 and 32767 gives just under 1.
        return toLong(bits) / (double) fullScale();
    }

    protected long fromDouble(double value) {
        long scale = fullScale();
        // Rounds, then clamps to -scale..scale-1. At 16 bits, 1.0 would round to 32768 and become
        // 32767; without the clamp it would wrap to -32768. 0.5 gives 16384.
        return fromLong(Math.max(-scale, Math.min(scale - 1, Math.round(value * scale))));
    }

    private long readBits() throws IOException, WavFileException {
        long bits = 0;
        for (int b = 0; b < sampleSize; b++) {
            if (bufferPos == bufferLimit) {
                bufferPos = 0;
                // A read may return fewer bytes than the buffer holds, and bufferLimit records how
                // many are valid. End of stream (-1) becomes 0 through max, so it triggers the
                // exception below.
                bufferLimit = Math.max(0, input.read(buffer, 0, buffer.length));
                if (bufferLimit == 0) {
                    throw new WavFileException("The data chunk ends before its last frame");
                }
            }
            // Bytes arrive least significant first. The 0xFFL mask stops a byte of 0x80 or above
            // from sign-extending into the higher bits.
            bits |= (buffer[bufferPos++] & 0xFFL) << (8 * b);
        }
        return bits;
    }

    private void writeBits(long bits) throws IOException {
        for (int b = 0; b < sampleSize; b++) {
            // Only a full buffer is written out. A partial buffer stays in place for later calls.
            if (bufferPos == buffer.length) {
                output.write(buffer, 0, bufferPos);
                bufferPos = 0;
            }
            // The byte cast keeps the low 8 bits of each shifted value.
            buffer[bufferPos++] = (byte) (bits >> (8 * b));
        }
    }

    /** Reads frames up to the end of the data; returns how many. */
    private int read(int numFramesToRead, SampleReader reader) throws IOException, WavFileException {
        int frame = 0;
        // Stops at the requested count or at the file's frame count, whichever comes first. At the
        // end of the data the call returns 0.
        for (; frame < numFramesToRead && position < frames; frame++, position++) {
            for (int channel = 0; channel < channels; channel++) {
                reader.read(frame, channel, readBits());
            }
        }
        return frame;
    }

    /** Writes frames up to the frame count of the file; returns how many. */
    private int write(int numFramesToWrite, SampleWriter writer) throws IOException {
        int frame = 0;
        // Frames past the frame count declared in the header are neither written nor counted in
        // the return value.
        for (; frame < numFramesToWrite && position < frames; frame++, position++) {
            for (int channel = 0; channel < channels; channel++) {
                writeBits(writer.write(frame, channel));
            }
        }
        return frame;
    }

    @Override
    public int readFrames(final double[] sampleBuffer, final int offset, int numFramesToRead)
            throws WavFileException, IOException {
        // Interleaved layout: for stereo at offset 0, frame 2 channel 1 goes to index 2 × 2 + 1 =
        // 5.
        return read(numFramesToRead, (frame, channel, bits) ->
                sampleBuffer[offset + frame * channels + channel] = toDouble(bits));
    }

    @Override
    public int readFrames(final int[] sampleBuffer, final int offset, int numFramesToRead)
            throws WavFileException, IOException {
        return read(numFramesToRead, (frame, channel, bits) ->
                sampleBuffer[offset + frame * channels + channel] = (int) toLong(bits));
    }

    @Override
    public int readFrames(final long[] sampleBuffer, final int offset, int numFramesToRead)
            throws WavFileException, IOException {
        return read(numFramesToRead, (frame, channel, bits) ->
                sampleBuffer[offset + frame * channels + channel] = toLong(bits));
    }

    @Override
    public int readFrames(final double[][] sampleBuffer, final int offset, int numFramesToRead)
            throws WavFileException, IOException {
        // Per-channel layout: each channel's array gets one sample per frame, starting at offset.
        return read(numFramesToRead, (frame, channel, bits) ->
                sampleBuffer[channel][offset + frame] = toDouble(bits));
    }

    @Override
    public int readFrames(final int[][] sampleBuffer, final int offset, int numFramesToRead)
            throws WavFileException, IOException {
        return read(numFramesToRead, (frame, channel, bits) ->
                sampleBuffer[channel][offset + frame] = (int) toLong(bits));
    }

    @Override
    public int readFrames(final long[][] sampleBuffer, final int offset, int numFramesToRead)
            throws WavFileException, IOException {
        return read(numFramesToRead, (frame, channel, bits) ->
                sampleBuffer[channel][offset + frame] = toLong(bits));
    }

    @Override
    public int writeFrames(final double[] sampleBuffer, final int offset, int numFramesToWrite)
            throws IOException {
        return write(numFramesToWrite, (frame, channel) ->
                fromDouble(sampleBuffer[offset + frame * channels + channel]));
    }

    @Override
    public int writeFrames(final int[] sampleBuffer, final int offset, int numFramesToWrite)
            throws IOException {
        return write(numFramesToWrite, (frame, channel) ->
                fromLong(sampleBuffer[offset + frame * channels + channel]));
    }

    @Override
    public int writeFrames(final long[] sampleBuffer, final int offset, int numFramesToWrite)
            throws IOException {
        return write(numFramesToWrite, (frame, channel) ->
                fromLong(sampleBuffer[offset + frame * channels + channel]));
    }

    @Override
    public int writeFrames(final double[][] sampleBuffer, final int offset, int numFramesToWrite)
            throws IOException {
        return write(numFramesToWrite, (frame, channel) -> fromDouble(sampleBuffer[channel][offset + frame]));
    }

    @Override
    public int writeFrames(final int[][] sampleBuffer, final int offset, int numFramesToWrite)
            throws IOException {
        return write(numFramesToWrite, (frame, channel) -> fromLong(sampleBuffer[channel][offset + frame]));
    }

    @Override
    public int writeFrames(final long[][] sampleBuffer, final int offset, int numFramesToWrite)
            throws IOException {
        return write(numFramesToWrite, (frame, channel) -> fromLong(sampleBuffer[channel][offset + frame]));
    }
}
