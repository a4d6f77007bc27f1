/*
 * Checked exception for WAV format problems, such as an unsupported compression code; its
 * constructors pass the message and cause straight to Exception.
 */
package com.samsung.android.jamutilities.wavfile;

public class WavFileException extends Exception {

    public WavFileException() {
        super();
    }

    public WavFileException(String message) {
        super(message);
    }

    public WavFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public WavFileException(Throwable cause) {
        super(cause);
    }
}
