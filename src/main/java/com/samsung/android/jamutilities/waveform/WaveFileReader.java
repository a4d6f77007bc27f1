/*
 * Turns a WAV file into min/max/RMS values, one per time step, by aggregating every sample of
 * every channel that falls in each step. open skips to the start time. Each read then pulls chunks
 * of interleaved frames, closes a slot whenever framePosition reaches the next boundary, and moves
 * timePosition forward by the frames consumed, so consecutive reads continue without a gap.
 * timePosition and timeStep are in seconds and are converted to frames with the sample rate.
 */
package com.samsung.android.jamutilities.waveform;

import com.samsung.android.jamutilities.logger.Log;
import com.samsung.android.jamutilities.wavfile.WavFile;
import com.samsung.android.jamutilities.wavfile.WavFileException;

import java.io.File;
import java.io.IOException;
import java.nio.DoubleBuffer;

public class WaveFileReader {

  private WavFile wavFile;
  private double[] buffer;
  private TrackFormValueAggregator aggregator;
  private long framePosition;
  private float timePosition;
  private float timeStep;
  
  public WaveFileReader() {
    wavFile = null;
    buffer = new double[ 16 * 1024 ];
    aggregator = new TrackFormValueAggregator();
    framePosition = 0;
    timePosition = 0;
    timeStep = 0;
  }

  /**
   * Frame index where slot ends, rounded; e.g. 44100 Hz, timePosition 0 and timeStep 0.01 give 441
   * for slot 0 and 882 for slot 1.
   */
  private int getBoundary( int slot ) {
    return Math.round( wavFile.getSampleRate() * ( timePosition + timeStep * ( slot + 1 ) ) );
  }

  private int readValues( int count, TrackFormValue[] values ) throws WavFileException, IOException {    
    int valuesRead = 0;
    // Frames needed to cover count steps from the current point; with the numbers above and count
    // 100, that is 44100.
    int maxFrames = (int)( wavFile.getSampleRate() * ( timePosition + timeStep * count ) - framePosition );
    int slot = 0;
    resetAggregator();
    while ( maxFrames > 0 ) {
      DoubleBuffer buffer = readChunk( maxFrames );
      if ( buffer == null )
        break;
      int framesInChunk = buffer.limit() / wavFile.getNumChannels();
      slot = aggregateBuffer( values, slot, buffer, framesInChunk, timeStep );
      valuesRead += framesInChunk;
      maxFrames -= framesInChunk;
    }
    // Flushes the last, possibly partial slot and returns the number of slots filled, or 0 when
    // the file is exhausted.
    return valuesRead != 0 ? emitValue( values, slot, count, valuesRead ): 0;
  }

  private int emitValue( TrackFormValue[] values, int slot, int valueCount, int framesRead ) {
    timePosition += (float)framesRead / wavFile.getSampleRate();
    if ( slot < valueCount ) {
      aggregator.saveValueTo( values[ slot ] );
    }
    return ++slot;
  }

  private int aggregateBuffer( TrackFormValue[] values, int slot, DoubleBuffer buffer, int framesRead, float framePeriod ) {
    int slotBoundary = getBoundary( slot );
    for ( int i = 0; i < framesRead; ++i ) {
      boolean newSlot = false;
      // One frame can cross several boundaries when a step is shorter than a frame; each slot
      // passed gets the same aggregate.
      while ( framePosition >= slotBoundary ) {
        aggregator.saveValueTo( values[ slot ] );
        ++slot;
        slotBoundary = getBoundary( slot );
        newSlot = true;
      }
      if ( newSlot )
        aggregator.clear();
      // All channels of a frame go into the same slot.
      for ( int channel = 0; channel < wavFile.getNumChannels(); ++channel )
        aggregator.add( buffer.get() );
      ++framePosition;
    }
    return slot;
  }

  private void resetAggregator() {
    aggregator.clear();
  }

  private boolean skipToStart( float timePosition ) throws IOException {
    // Skips relative to the current frame, so the frame count and time advance by the amount
    // requested.
    int maxFrames = (int)( wavFile.getSampleRate() * ( this.timePosition + timePosition ) - framePosition );
    wavFile.skipFrames( maxFrames );
    framePosition += maxFrames;
    this.timePosition += timePosition;
    return true;
  }

  private DoubleBuffer readChunk( int maxFrames ) throws WavFileException, IOException {
    // Limits each read to frames that fit in the buffer across all channels; the buffer holds
    // their samples interleaved.
    long framesInChunk = Math.min( maxFrames, buffer.length / wavFile.getNumChannels() );
    int framesRead = wavFile.readFrames( buffer, (int)framesInChunk );
    // Returns null once readFrames yields nothing, which ends the read loop.
    return framesRead != 0 ? DoubleBuffer.wrap( buffer, 0, framesRead * wavFile.getNumChannels() ) : null;
  }

  /**
   * Length in milliseconds; e.g. 88200 frames at 44100 Hz give 2000, and the result is -1 when the
   * file cannot be opened or read.
   */
  public static long getLength( File file ) {
    WavFile wavFile = null;
    long result = -1;
    try {
      try {
        wavFile = WavFile.openWavFile( file );
        long frames = wavFile.getNumFrames();
        long rate = wavFile.getSampleRate();
        result = 1000 * frames / rate;
      }
      finally {
        if ( wavFile != null )
          wavFile.close();
      }
    }
    catch ( Exception e ) {
      Log.e( "mySuperTag: WaveFileReader", "Failed to get length of file: " + file.getAbsolutePath(), e );
    }
    return result;
  }
  
  public void close() throws IOException {
    if ( wavFile != null )
      wavFile.close(); 
    wavFile = null;
  }

  public void open( File file, float timePosition, float timeStep ) throws WavFileException, IOException {
    // On failure the file is closed and wavFile reset before rethrowing, so a failed open leaves
    // the reader closed.
    try {
      wavFile = WavFile.openWavFile( file );
      framePosition = 0;
      this.timePosition = 0.0f;
      this.timeStep = timeStep;
      skipToStart( timePosition );
    }
    catch ( IOException e ) {
      close(); 
      throw e;
    }
    catch ( WavFileException e ) {
      close();
      throw e;
    }
  }

  public int read( TrackFormValue[] values, int count ) throws WavFileException, IOException {
    return readValues( count, values );
  }
  
}
