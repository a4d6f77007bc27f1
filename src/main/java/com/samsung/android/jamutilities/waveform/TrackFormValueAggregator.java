/*
 * Accumulates raw samples or whole values into one min, max and RMS result; clear starts a new
 * run.
 */
package com.samsung.android.jamutilities.waveform;

public final class TrackFormValueAggregator {

  private TrackFormValue value;
  private double min;
  private double max;
  private double sumOfSquares;
  private int count;
  
  public TrackFormValueAggregator() {
    value = new TrackFormValue( 0.0, 0.0, 0.0 );
    clear();
  }

  public void add( double sample ) {
    if ( sample < min )
      min = sample;
    if ( sample > max )
      max = sample;
    sumOfSquares += sample * sample;
    ++count;
  }
  
  public void add( TrackFormValue value ) {
    double min = value.getMin();
    double max = value.getMax();
    double rms = value.getRMS();
    if ( min < this.min)
      this.min = min;
    if ( max > this.max )
      this.max = max;
    // Squaring each RMS and taking the mean gives the RMS of equally sized groups; e.g. 0.3 and
    // 0.4 give sqrt(0.125) ≈ 0.354.
    sumOfSquares += rms * rms;
    ++count;
  }
  
  public void clear() {
    // Sentinels that the first added value replaces, for any input within ±1000.
    min = 1000.0;
    max = -1000.0;
    sumOfSquares = 0.0;
    count = 0;
    value.setValue( 0.0, 0.0, 0.0 );
  }
  
  /**
   * Returns the shared internal instance, which later calls and clear overwrite; saveValueTo
   * copies into a caller's object instead.
   */
  public TrackFormValue getValue() {
    if ( count > 0 )
      value.setValue( min, max, Math.sqrt( sumOfSquares  / count ) );
    else
      value.setValue( 0.0, 0.0, 0.0 );
    return value;
  }
  
  public void saveValueTo( TrackFormValue target ) {
    if ( count > 0 )
      target.setValue( min, max, Math.sqrt( sumOfSquares  / count ) );
    else
      target.setValue( 0.0, 0.0, 0.0 );
  }

}
