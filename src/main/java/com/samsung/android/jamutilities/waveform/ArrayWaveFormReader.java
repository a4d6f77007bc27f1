/*
 * Reads waveform values from the in-memory list that a TrackFormGenerator fills, picking one
 * stored value per requested step.
 */
package com.samsung.android.jamutilities.waveform;

import java.util.ArrayList;

public class ArrayWaveFormReader implements WaveFormReader {
  
  private TrackFormGenerator formGenerator;
  private float samplesPerValue;
  
  private float position;
  private float increment;

  public ArrayWaveFormReader( TrackFormGenerator formGenerator, float samplesPerValue ) {

    this.formGenerator = formGenerator;
    this.samplesPerValue = samplesPerValue;

    position = 0.0f;
    increment = 0.0f;
  }

  @Override
  public void close() {
    position = 0.0f;
  }

  @Override
  public void open( float timePosition, float timeStep ) {
    position = timePosition;
    increment = timeStep;
  }

  @Override
  public int read( TrackFormValue[] buffer, int count ) {
    int i = 0;
    // Locks the generator, the same monitor its synchronized addVu and getValues use, so the list
    // cannot grow during the loop.
    synchronized ( formGenerator ) {
      ArrayList<TrackFormValue> values = formGenerator.getValues();
      while ( i < count ) {
        // The position advances before indexing, so the first value comes one step after the
        // start; e.g. samplesPerValue 256, start 0 and step 512 give indices 2, 4, 6.
        position += increment;
        int index = (int)Math.floor( position / samplesPerValue );
        if ( index >= values.size() )
          break;
        
        TrackFormValue value = values.get( index );
        buffer[ i++ ].assign( value );
      }
      return i;
    }
  }
  
}
