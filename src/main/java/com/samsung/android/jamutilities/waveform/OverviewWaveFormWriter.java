/*
 * Builds several overview files from one pass over an audio file. A WaveFileReader turns the audio
 * into base values, one per baseSamplesPerPixel step, and each base value is fed to every
 * DividedFileWriter. Each writer merges runs of divider base values into one record, so file i
 * holds one record per dividers[i] base values.
 */
package com.samsung.android.jamutilities.waveform;

import com.samsung.android.jamutilities.logger.Log;
import com.samsung.android.jamutilities.wavfile.WavFileException;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OverviewWaveFormWriter {

  /**
   * Streams merged records to one file through a buffer; closeStream must be called for the
   * buffered records to reach the file.
   */
  private static class DividedFileWriter {
    
    private DataOutputStream stream;
    private int count;
    private int divider;
    private TrackFormValueAggregator aggregator;
    
    public DividedFileWriter( File file, int divider ) throws FileNotFoundException {
      stream = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( file ) ) );
      this.divider = divider;
      count = 0;
      aggregator = new TrackFormValueAggregator();
      Log.d( "mySuperTag: OverviewWaveFormWriter", "Write overview to file: " + file.getAbsolutePath() + " with divider " + divider );
    }
    
    public void closeStream() throws IOException {
      if ( stream != null )
        stream.close();
    }

    /**
     * Writes once per divider values; e.g. with divider 4 the 4th, 8th and later multiples each
     * emit one record, and a final run shorter than divider is never written.
     */
    public void addValue( TrackFormValue value ) throws IOException {
      aggregator.add( value );
      ++count;
      if ( count == divider ) {
        aggregator.getValue().write( stream );
        aggregator.clear();
        count = 0;
      }
    }
    
  }
  
  private static void distributeValues( DividedFileWriter[] writers, File audioFile, float baseSamplesPerPixel ) throws WavFileException, IOException {
    final int IO_BUFFER_SIZE = 1024;
    TrackFormValue[] values = TrackFormValue.createArray( IO_BUFFER_SIZE );
    WaveFileReader waveFileReader = new WaveFileReader();
    try {
      // baseSamplesPerPixel is passed as the reader's time step, so each returned value aggregates
      // one step of audio; a read returning 0 marks the end.
      waveFileReader.open( audioFile, 0.0f, baseSamplesPerPixel );
      while ( true ) {
        int count = waveFileReader.read( values, IO_BUFFER_SIZE );
        if ( count == 0 )
          break;
        for ( int i = 0; i < count; ++i ) {
          TrackFormValue value = values[ i ];
          for ( int j = 0; j < writers.length; ++j )
            writers[ j ].addValue( value );        
        }
      }
    }
    finally {
      waveFileReader.close();
    }
  }

  public static void writeToFile( File[] files, File audioFile, float baseSamplesPerPixel, int[] dividers ) 
    throws WavFileException, IOException {

    // files and dividers are paired by index, so dividers needs at least files.length entries.
    DividedFileWriter[] writers = new DividedFileWriter[ files.length ];
    for ( int i = 0; i < files.length; ++i )
      writers[ i ] = new DividedFileWriter( files[ i ], dividers[ i ] );
      
    try {
      Log.d( "mySuperTag: OverviewWaveFormWriter", "Start generating overview for wave file: " + audioFile.getAbsolutePath() );
      distributeValues( writers, audioFile, baseSamplesPerPixel );
      Log.d( "mySuperTag: OverviewWaveFormWriter", "Saved the overviews successfully" );
    }
    finally {
      for ( int i = 0; i < writers.length; ++i )
        writers[ i ].closeStream();
    }
  }
  
}
