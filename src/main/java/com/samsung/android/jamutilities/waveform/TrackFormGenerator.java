/*
 * Manages the waveform data for one audio file. While audio arrives, addVu appends coarse values
 * to an in-memory list. startCreateOverview writes overview files on an executor and
 * startLoadOverview accepts existing ones; either sets overviewEnabled, which switches
 * getBestReader from the list to overview readers, or to the raw audio when no overview is fine
 * enough. All methods synchronize on this object, which the list reader also locks.
 */
package com.samsung.android.jamutilities.waveform;

import android.os.Handler;

import com.samsung.android.jamutilities.logger.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TrackFormGenerator {

  private File audioFile;
  private float baseSamplesPerPixel;
  private int[] dividers;
  private boolean overviewEnabled;
  private float samplesPerValue;
  private ArrayList<TrackFormValue> values; 
  
  public TrackFormGenerator( File audioFile, float baseSamplesPerPixel, float samplesPerValue, int[] dividers ) {
    this.audioFile = audioFile;
    this.baseSamplesPerPixel = baseSamplesPerPixel;
    this.dividers = dividers;
    this.samplesPerValue = samplesPerValue;
    overviewEnabled = false;
    values = new ArrayList<TrackFormValue>();
  }
  
  private synchronized WaveFormReader createReader( int overviewIndex ) {
    File overviewFile = overviewFile( overviewIndex );
    return new OverviewWaveFormReader( overviewFile, samplesPerPixel( overviewIndex ) );
  }
  
  private synchronized File overviewFile( int i ) {
    // Overview i sits next to the audio file, with .ovrv and the index appended to its path.
    return new File( audioFile + ".ovrv" + Integer.toString( i ) );
  }
  
  private synchronized void markOverviewEnabled() {
    overviewEnabled = true;
  }
  
  private synchronized float samplesPerPixel( int i ) {
    // Samples per record of overview i, passed as the divider of OverviewWaveFormReader.
    return baseSamplesPerPixel * dividers[ i ];
  }
  
  synchronized ArrayList<TrackFormValue> getValues() {
    return values;
  }

  public synchronized void addVu( float sampleIndex, double min, double max ) {
    // The list grows to one past the sample's slot and is never shortened or updated. E.g.
    // samplesPerValue 256, an empty list and sampleIndex 600 give index 3, so three entries are
    // added, all referring to one value with RMS 0; a later call at a lower index changes nothing.
    int index = (int)( Math.floor( sampleIndex / samplesPerValue ) ) + 1;
    int overflow = index - values.size();
    if ( overflow > 0 ) {
      TrackFormValue value = new TrackFormValue( min, max, 0.0f );
      for ( int i = 0; i < overflow; ++i )
        values.add( value );
    }
  }
  
  public synchronized File getAudioFile() {
    return audioFile;
  }
  
  public synchronized WaveFormReader getBestReader( float unitsPerSecond ) {
    if ( !overviewEnabled )
      return new ArrayWaveFormReader( this, samplesPerValue );
    // Scans from the last divider down and takes the first overview whose samples per pixel times
    // unitsPerSecond is at most 1; e.g. base 64 with dividers 4 and 16 at 1/2048 picks overview 1,
    // since 1024/2048 = 0.5.
    for ( int i = dividers.length - 1; i >= 0; --i ) {
      float rate = samplesPerPixel( i ) * unitsPerSecond;
      if ( rate <= 1.0f ) {
        return createReader( i ) ;
      }
    }
    return new NormalWaveFormReader( audioFile );
  }
  
  public synchronized List<File> getUsedFiles() {
    List<File> usedFiles = new ArrayList<File>();
    for ( int i = 0; i < dividers.length; ++i )
      usedFiles.add( overviewFile( i ) );
    usedFiles.add( audioFile );
    return usedFiles;
  }
  
  public synchronized void setAudioFile( File file ) {
    audioFile = file;
  }
  
  public synchronized void startCreateOverview( ExecutorService executor, final Handler callback ) {
    if ( overviewEnabled ) {
      Log.e( "mySuperTag: TrackFormGenerator", "Failed to create overview because is enabled." );
      callback.sendEmptyMessage( 0 ); 
    }
    else {
      final File[] files = new File[ dividers.length ];
      for ( int i = 0; i < dividers.length; ++i ) 
        files[ i ] = overviewFile( i );
      executor.execute( new Runnable() {
        @Override
        public void run() {
          try {
            // Holding the generator's lock while writing blocks addVu, getBestReader and list
            // reads until the files are done.
            synchronized ( TrackFormGenerator.this ) {
              OverviewWaveFormWriter.writeToFile( files, audioFile, baseSamplesPerPixel, dividers );
            }
            // Overviews are marked enabled only when generation succeeded.
            markOverviewEnabled();
          }
          catch ( Exception e ) {
            Log.e( "mySuperTag: TrackFormGenerator", "Failed to generate overview: " + e.getMessage(), e );
          }
          // Message 0 is sent after failure as well as success, so it signals completion only.
          callback.sendEmptyMessage( 0 ); 
        }
      } );
    }
  }
  
  public synchronized void startLoadOverview() {
    if ( overviewEnabled ) {
      Log.e( "mySuperTag: TrackFormGenerator", "Load overview end because is enabled." );
    }
    else {
      File file = overviewFile( 0 );
      // Only overview 0 is checked; the other overview files are not.
      if ( !file.exists() ) {
        Log.e( "mySuperTag: TrackFormGenerator", "Load overview end because file does not exists: " + file );
      }
      else {
        markOverviewEnabled();
      }
    }
  }
    
}
