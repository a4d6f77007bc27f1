/*
 * Reads a precomputed overview file of 12-byte min/max/RMS records and merges consecutive records
 * into one value per time step. open skips to the start position. Each read then pulls chunks of
 * records, assigns every record to the slot whose boundary it falls before, and advances
 * timePosition by the records consumed, so the next read continues where this one ended.
 * framePosition counts records from the file start and timePosition tracks the same point in
 * sample units, which is why boundaries divide by divider.
 */
package com.samsung.android.jamutilities.waveform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class OverviewWaveFormReader implements WaveFormReader {

  private InputStream stream;
  private File file;
  private float divider;
  private byte[] byteBuffer;
  private long framePosition;
  private float timePosition;
  private float timeStep;
  private TrackFormValueAggregator aggregator;
  private TrackFormValue currentValue;
  
  public OverviewWaveFormReader( File file, float divider ) {
    this.file = file;
    this.divider = divider;
    byteBuffer = new byte[ 16 * 1024 ];
    stream = null;
    aggregator = new TrackFormValueAggregator();
    currentValue = new TrackFormValue( 0.0f, 0.0f, 0.0f );
    framePosition = 0;
    timePosition = 0;
    timeStep = 0;
  }

  /**
   * Record index at which slot ends; e.g. divider 1024, timePosition 0 and timeStep 4096 give 4
   * for slot 0 and 8 for slot 1.
   */
  private int getBoundary( int slot ) {
    return (int)( ( timePosition + timeStep * ( slot + 1 ) ) / divider );
  }

  private int readValues( int count, TrackFormValue[] values ) throws IOException {    
    int valuesRead = 0;
    // Number of records that cover count slots from the current position; the loop stops earlier
    // at end of file.
    int maxFrames = (int)( ( timePosition + timeStep * count ) / divider - framePosition );
    int slot = 0;
    resetAggregator();
    while ( maxFrames > 0 ) {
      ByteBuffer byteBuffer = readChunk( maxFrames );
      if ( byteBuffer == null )
        break;
      int framesInChunk = byteBuffer.limit() / TrackFormValue.DATA_SIZE;
      slot = aggregateBuffer( values, slot, byteBuffer, framesInChunk, timeStep );
      valuesRead += framesInChunk;
      maxFrames -= framesInChunk;
    }
    // emitValue flushes the slot still open after the loop, and its return counts the slots
    // filled; when nothing was read the result is 0.
    return valuesRead != 0 ? emitValue( values, slot, count, valuesRead ): 0;
  }

  private int emitValue( TrackFormValue[] values, int slot, int valueCount, int framesRead ) {
    timePosition += framesRead * divider;
    if ( slot < valueCount ) {
      aggregator.saveValueTo( values[ slot ] );
    }
    return ++slot;
  }

  private int aggregateBuffer( TrackFormValue[] values, int slot, ByteBuffer byteBuffer, int framesRead, float framePeriod ) {
    int slotBoundary = getBoundary( slot );
    for ( int i = 0; i < framesRead; ++i ) {
      boolean newSlot = false;
      // A while rather than an if, because one record can pass several boundaries when timeStep is
      // smaller than divider; each slot passed gets the same aggregate.
      while ( framePosition >= slotBoundary ) {
        aggregator.saveValueTo( values[ slot ] );
        ++slot;
        slotBoundary = getBoundary( slot );
        newSlot = true;
      }
      if ( newSlot )
        aggregator.clear();
      currentValue.read( byteBuffer );
      aggregator.add( currentValue );
      ++framePosition;
    }
    return slot;
  }

  private void resetAggregator() {
    aggregator.clear();
  }

  private boolean skipToStart( float timePosition ) throws IOException {
    int maxFrames = (int)( ( this.timePosition + timePosition ) / divider - framePosition );
    // skip can move fewer bytes than asked, so both positions are updated from the bytes actually
    // skipped.
    long skippedBytes = stream.skip( maxFrames * TrackFormValue.DATA_SIZE );
    long bytesInFrame = skippedBytes / TrackFormValue.DATA_SIZE;
    framePosition += bytesInFrame;
    this.timePosition = framePosition * divider;
    return bytesInFrame == maxFrames;
  }

  private ByteBuffer readChunk( int maxFrames ) throws IOException {
    // Capped at the 1365 whole records that fit in the 16 KiB buffer.
    long framesInChunk = Math.min( maxFrames, byteBuffer.length / TrackFormValue.DATA_SIZE );
    int bytesRead = stream.read( byteBuffer, 0, (int)( framesInChunk * TrackFormValue.DATA_SIZE ) );
    return bytesRead >= 0 ? ByteBuffer.wrap( byteBuffer, 0, bytesRead ) : null;
  }

  @Override
  public void close() throws IOException {  
    if ( stream != null ) {
      stream.close();
    }
    stream = null;
  }

  @Override
  public void open( float timePosition, float timeStep ) throws IOException {    
    stream = new FileInputStream( file );
    framePosition = 0;
    this.timePosition = 0.0f;
    this.timeStep = timeStep;
    skipToStart( timePosition );
  }

  @Override
  public int read( TrackFormValue[] buffer, int count ) throws IOException {
    return readValues( count, buffer );
  }
  
}
