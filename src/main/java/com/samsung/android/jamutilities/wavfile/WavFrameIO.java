package com.samsung.android.jamutilities.wavfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for frame readers and writers over a WAV data chunk. Subclasses fill and drain the
 * shared byte buffer. bufferPos to bufferLimit is the unread input, and bufferPos alone is the
 * count of pending output bytes.
 */
abstract class WavFrameIO {

    protected final int channels;
    protected final long frames;
    protected final int sampleSize;
    protected OutputStream output;
    protected InputStream input;
    protected byte[] buffer;
    protected int bufferPos;
    protected int bufferLimit;
    protected long position;
    
    protected WavFile wavFile;

    public WavFrameIO(final WavFile wavFile, final OutputStream output,
        final InputStream input) {
	this.wavFile = wavFile;
        this.input = input;
        this.output = output;
        // A 16 KiB staging buffer for block reads and writes.
        buffer = new byte[16 * 1024];
        bufferPos = 0;
        bufferLimit = 0;
        position = 0;
        // The format values are copied once, so the WavFile must have its header set before this
        // object is built.
        channels = wavFile.getNumChannels();
        frames = wavFile.getNumFrames();
        sampleSize = wavFile.getBytesPerSample();
    }

    /**
     * Reads frames into a single mono buffer.
     * 
     * @param sampleBuffer
     *            The buffer to read frames to.
     * @param offset
     *            The offset within the buffer.
     * @param numFramesToRead
     *            The number of frames to read.
     * @return The number of frames read.
     */
    public abstract int readFrames(final double[] sampleBuffer,
	final int offset, final int numFramesToRead) throws WavFileException,
	IOException;

    /**
     * Reads frames into a single mono buffer.
     * 
     * @param sampleBuffer
     *            The buffer to read frames to.
     * @param offset
     *            The offset within the buffer.
     * @param numFramesToRead
     *            The number of frames to read.
     * @return The number of frames read.
     */
    public abstract int readFrames(final int[] sampleBuffer,
	 final int offset, final int numFramesToRead) throws WavFileException,
	IOException;
    /**
     * Reads frames into a single mono buffer.
     * 
     * @param sampleBuffer
     *            The buffer to read frames to.
     * @param offset
     *            The offset within the buffer.
     * @param numFramesToRead
     *            The number of frames to read.
     * @return The number of frames read.
     */
    public abstract int readFrames(final long[] sampleBuffer, final int offset,
	    final int numFramesToRead) throws WavFileException, IOException;

    /**
     * Reads frames into a multi-channel buffer.
     * 
     * @param sampleBuffer
     *            The buffer to read frames to.
     * @param offset
     *            The offset within each channel buffer.
     * @param numFramesToRead
     *            The number of frames to read.
     * @return The number of frames read.
     */
    public abstract int readFrames(final double[][] sampleBuffer,
	 final int offset, final int numFramesToRead) throws WavFileException,
	IOException;

    /**
     * Reads frames into a multi-channel buffer.
     * 
     * @param sampleBuffer
     *            The buffer to read frames to.
     * @param offset
     *            The offset within each channel buffer.
     * @param numFramesToRead
     *            The number of frames to read.
     * @return The number of frames read.
     */
    public abstract int readFrames(final int[][] sampleBuffer,
	 final int offset, final int numFramesToRead) throws WavFileException,
	IOException;

    /**
     * Reads frames into a multi-channel buffer.
     * 
     * @param sampleBuffer
     *            The buffer to read frames to.
     * @param offset
     *            The offset within each channel buffer.
     * @param numFramesToRead
     *            The number of frames to read.
     * @return The number of frames read.
     */
    public abstract int readFrames(final long[][] sampleBuffer,
	 final int offset, final int numFramesToRead) throws WavFileException,
	IOException;

    /**
     * Gets the current position, in frames, within the wav file.
     * 
     * <p>
     * This value is advanced by {@link #skipFrames(int)}.
     * 
     * @return The current position within the wav file.
     */
    public long getPosition() {
	return position;
    }

    /**
     * Skips frames forwards in the input, discarding the buffered data before the new position.
     * 
     * @param numFramesToSkip
     *            The number of frames to skip.
     * @throws IOException
     *             If skipping the input fails.
     */
    public void skipFrames(final int numFramesToSkip) throws IOException {
	// Bytes still in the buffer already count as consumed from the input, so they are subtracted
	// from the stream skip. The multiplication is in int, so very large skips can overflow before
	// the value widens to long.
	final long bytesToSkip = (channels * numFramesToSkip * sampleSize)
	    - (bufferLimit - bufferPos);
	if (bytesToSkip < 0) {
	    // The new position lies inside the buffer, whose frames after it stay to be read.
	    bufferPos = (int) (bufferLimit + bytesToSkip);
	    position += numFramesToSkip;
	    return;
	}

	// InputStream.skip may skip fewer bytes than asked. Position advances by the whole frames
	// actually skipped, the buffered ones included.
	long skipped = input.skip(bytesToSkip);
	skipped = (skipped + bufferLimit - bufferPos) / (channels * sampleSize);

	position += skipped;
	// The buffered data is discarded because it lies before the new position.
	bufferPos = 0;
	bufferLimit = 0;

    }

    public abstract int writeFrames(final double[] sampleBuffer,
	final int offset, final int numFramesToWrite) throws IOException;

    public abstract int writeFrames(final int[] sampleBuffer,
	final int offset, final int numFramesToWrite) throws IOException;

    public abstract int writeFrames(final long[] sampleBuffer,
	final int offset, final int numFramesToWrite) throws IOException;

    public abstract int writeFrames(final double[][] sampleBuffer,
	 final int outputOffset, final int numFramesToWrite)
	throws IOException;

    /**
     * Writes frames from a multi-channel buffer.
     * 
     * @param sampleBuffer
     *            The buffer of frames to write.
     * @param numFramesToWrite
     *            The number of frames to write.
     * @throws IOException
     *             Thrown if an IO error occurs.
     */
    public abstract int writeFrames(final int[][] sampleBuffer,
	 final int outputOffset, final int numFramesToWrite) throws IOException;

    /**
     * Writes frames from a multi-channel buffer.
     * 
     * @param sampleBuffer
     *            The buffer of frames to write.
     * @param numFramesToWrite
     *            The number of frames to write.
     * @throws IOException
     *             Thrown if an IO error occurs.
     */
    public abstract int writeFrames(final long[][] sampleBuffer,
	 final int outputOffset, final int numFramesToWrite) throws IOException;

    /**
     * Closes the streams of this frame I/O, writing out any buffered output.
     * 
     * <p>
     * Once closed the data can no longer be accessed.
     * 
     * @throws IOException
     *             Thrown if an error occurs.
     */
    public void close() throws IOException {
        // Close the input stream and set to null
        if (input != null) {
            input.close();
            input = null;
        }

        if (output != null) {
            // Write out anything still in the local buffer
            if (bufferPos > 0) {
                output.write(buffer, 0, bufferPos);
            }

            // If an extra byte is required for the data chunk padding
            if (wavFile.needsPaddingByte()) {
                output.write(0);
            }

            // Close the stream and set to null
            output.close();
            output = null;
        }

        // Flag that the stream is closed
        wavFile = null;
        
        buffer = null;
    }

}
