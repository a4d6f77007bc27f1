/*
 * Maps the numeric format tag of a WAV file to a supported compression code and back; each
 * constant returns its tag, and fromCode reverses that mapping.
 */
package com.samsung.android.jamutilities.wavfile;

public enum CompressionCode {
    PCM {
        @Override
        int formatTag() {
            return 1;
        }
    },
    IEEE_FLOAT {
        @Override
        int formatTag() {
            return 3;
        }
    };

    abstract int formatTag();

    static CompressionCode fromCode(int value) throws WavFileException {
        CompressionCode result;
        switch (value) {
        case 1:
            result = PCM;
            break;
        case 3:
            result = IEEE_FLOAT;
            break;
        // Any tag other than 1 or 3 throws, so callers only ever get PCM or IEEE_FLOAT.
        default:
            throw new WavFileException("Compression Code " + value +
                " not supported");
        }
        return result;
    }

}
