package com.samsung.android.jamutilities.wavfile;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Frame codec of IEEE float data: little-endian samples of 4 bytes (float) or 8 bytes (double),
 * in frames laid out as PCM frames are. Double buffers hold the samples as they are; int and long
 * buffers hold them on the scale of 32-bit PCM, 2^31 for a sample of 1.
 */
class FloatFrameIO extends PcmFrameIO {

    /**
     * A double, so that dividing by it happens in floating point.
     */
    private static final double INTEGER_SCALE = 1L << 31;

    FloatFrameIO(WavFile wavFile, OutputStream output, InputStream input) {
        super(wavFile, output, input);
    }

    @Override
    protected double toDouble(long bits) {
        // Float data is 4 bytes (float) or 8 bytes (double). setFormat lets no other size through.
        return sampleSize == 4 ? Float.intBitsToFloat((int) bits) : Double.longBitsToDouble(bits);
    }

    @Override
    protected long fromDouble(double value) {
        return sampleSize == 4 ? Float.floatToIntBits((float) value) : Double.doubleToLongBits(value);
    }

    @Override
    protected long toLong(long bits) {
        // For example, a stored 0.5 reads as 1073741824.
        return Math.round(toDouble(bits) * INTEGER_SCALE);
    }

    @Override
    protected long fromLong(long value) {
        // For example, 1073741824 is written as 0.5.
        return fromDouble(value / INTEGER_SCALE);
    }
}
