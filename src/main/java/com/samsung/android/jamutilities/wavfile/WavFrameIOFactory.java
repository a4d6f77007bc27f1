/*
 * Picks the frame reader/writer for a WAV file by its compression code: PCM gets PcmFrameIO and
 * IEEE_FLOAT gets FloatFrameIO, each built over the same file and streams.
 */
package com.samsung.android.jamutilities.wavfile;

import java.io.InputStream;
import java.io.OutputStream;

class WavFrameIOFactory {

    static WavFrameIO create(WavFile wavFile, OutputStream out, InputStream in,
        CompressionCode code) throws WavFileException {
        WavFrameIO result;
        switch (code) {
        case PCM:
            result = new PcmFrameIO(wavFile, out, in);
            break;
        case IEEE_FLOAT:
            result = new FloatFrameIO(wavFile, out, in);
            break;
        // No current constant reaches this branch; it lets result be definitely assigned. A null
        // code fails at the switch before reaching it.
        default:
            throw new WavFileException("Compression Code " + code +
                " not supported");
        }
        return result;
    }

}
