/*
 * Adapts a WaveFileReader to the WaveFormReader interface by binding it to one audio file, so
 * values are computed from the raw samples on each read.
 */
package com.samsung.android.jamutilities.waveform;

import com.samsung.android.jamutilities.wavfile.WavFileException;

import java.io.File;
import java.io.IOException;

public class NormalWaveFormReader implements WaveFormReader {
  
  private WaveFileReader waveFileReader;
  private File file;

  public NormalWaveFormReader( File file ) {
    this.waveFileReader = new WaveFileReader();
    this.file = file;
  }

  @Override
  public void close() throws IOException {
    waveFileReader.close();
  }

  @Override
  public void open( float timePosition, float timeStep ) throws WavFileException, IOException {
    waveFileReader.open( file, timePosition, timeStep );
  }

  @Override
  public int read( TrackFormValue[] buffer, int count ) throws WavFileException, IOException {
    return waveFileReader.read( buffer, count );
  }
  
}
