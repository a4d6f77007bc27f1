/*
 * Shared contract of the waveform readers: open sets the start and step, read fills up to count
 * values and returns how many it filled, and close ends reading.
 */
package com.samsung.android.jamutilities.waveform;

import com.samsung.android.jamutilities.wavfile.WavFileException;

import java.io.IOException;

public interface WaveFormReader {
  
  public void close() throws IOException;
  public void open( float timePosition, float timeStep ) throws WavFileException, IOException;
  public int read( TrackFormValue[] buffer, int count ) throws WavFileException, IOException;
  
}
