/*
 * Holds one waveform point (minimum, maximum and RMS) and converts it to and from a 12-byte record
 * of three big-endian ints in min, max, RMS order, the format of the overview files.
 */
package com.samsung.android.jamutilities.waveform;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class TrackFormValue {
  
  public final static int DATA_SIZE = 12;
  /**
   * Maps the range -1 to 1 onto the full int range; e.g. 0.5 is written as 1073741823 because the
   * cast truncates, and reading divides by the same factor.
   */
  public final static double SAVE_SCALE_FACTOR = 0x7fffffff;

  private double max;
  private double min;
  private double rms;
  
  public static TrackFormValue[] createArray( int count ) {
    TrackFormValue[] values = new TrackFormValue[ count ];
    for ( int i = 0; i < count; ++i ) 
      values[ i ] = new TrackFormValue( 0.0, 0.0, 0.0 );
    return values;
  }
  
  public TrackFormValue( double minimum, double maximum, double rms ) {
    min = minimum;
    max = maximum;
    this.rms = rms;
  }
  
  /**
   * Copies the fields, so the target keeps no link to the source object.
   */
  public void assign( TrackFormValue source ) {
    min = source.getMin();
    max = source.getMax();
    rms = source.getRMS();
  }
  
  public double getMax() {
    return max;
  }
  
  public double getMin() {
    return min;
  }

  public double getRMS() {
    return rms;
  }
  
  public void read( ByteBuffer buffer ) {
    min = buffer.getInt() / SAVE_SCALE_FACTOR;
    max = buffer.getInt() / SAVE_SCALE_FACTOR;
    rms = buffer.getInt() / SAVE_SCALE_FACTOR;
  }
  
  public void setValue( double minimum, double maximum, double rms ) {
    min = minimum;
    max = maximum;
    this.rms = rms;
  }
  
  public void write( DataOutputStream stream ) throws IOException {
    stream.writeInt( (int)( min * SAVE_SCALE_FACTOR ) );
    stream.writeInt( (int)( max * SAVE_SCALE_FACTOR ) );
    stream.writeInt( (int)( rms * SAVE_SCALE_FACTOR ) );
  }

}
