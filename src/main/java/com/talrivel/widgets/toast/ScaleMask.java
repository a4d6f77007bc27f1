/*
 * Builds a boolean mask over note indexes 0 to 132 that marks which notes belong to a chosen scale
 * on a chosen root. setScale looks up the root's semitone among the twelve note names and the
 * scale's step pattern in the named table, then walks that pattern upward from the root in each of
 * ten octaves. isNoteInScale reads the mask, which is all false until setScale is first called.
 */
package com.talrivel.widgets.toast;

import java.util.Vector;

public class ScaleMask {
    /**
     * Holds one flag per note index, with roots placed at k * 12 + semitone, so index n stands for
     * semitone n mod 12 in octave n / 12.
     */
    private boolean[] noteMask = new boolean[133];

    private class NoteEntry {
        public String name;
        public int semitone;

        public NoteEntry(String name, int semitone) {
            this.name = name;
            this.semitone = semitone;
        }
    }

    private class ScaleType {
        public String name;
        /**
         * Gives the semitone steps between successive scale notes, one digit per step, read by
         * parseIntervals.
         */
        public String intervals;

        public ScaleType(String name, String intervals) {
            this.name = name;
            this.intervals = intervals;
        }
    }

    private Vector<NoteEntry> noteNames;
    private Vector<ScaleType> scaleTypes = new Vector<>(50);

    public ScaleMask() {
        scaleTypes.add (new ScaleType("Major", "2212221"));
        scaleTypes.add (new ScaleType("Minor", "2122221"));
        scaleTypes.add (new ScaleType("Harmonic Minor", "2122131"));
        scaleTypes.add (new ScaleType("Melodic Minor", "2122221"));
        scaleTypes.add (new ScaleType("Pentatonic Major", "23223"));
        scaleTypes.add (new ScaleType("Pentatonic Minor", "32232"));
        scaleTypes.add (new ScaleType("Pentatonic Blues", "32113"));
        scaleTypes.add (new ScaleType("Pentatonic Neutral", "2323"));
        scaleTypes.add (new ScaleType("Ionian", "2212221"));
        scaleTypes.add (new ScaleType("Aeolian", "2122122"));
        scaleTypes.add (new ScaleType("Dorian", "2122212"));
        scaleTypes.add (new ScaleType("Mixolydian", "2212212"));
        scaleTypes.add (new ScaleType("Phrygian", "1222122"));
        scaleTypes.add (new ScaleType("Lydian", "2221221"));
        scaleTypes.add (new ScaleType("Locrian", "1221222"));
        scaleTypes.add (new ScaleType("Dim half", "1212121"));
        scaleTypes.add (new ScaleType("Dim whole", "2121212"));
        scaleTypes.add (new ScaleType("Whole", "22222"));
        scaleTypes.add (new ScaleType("Augmented", "31313"));
        scaleTypes.add (new ScaleType("Chromatic", "111111111111"));
        scaleTypes.add (new ScaleType("Roumanian Minor", "2131212"));
        scaleTypes.add (new ScaleType("Spanish Gypsy", "1312122"));
        scaleTypes.add (new ScaleType("Blues", "321132"));
        scaleTypes.add (new ScaleType("Diatonic", "22323"));
        scaleTypes.add (new ScaleType("Double Harmonic", "1312131"));
        scaleTypes.add (new ScaleType("Eight Tone Spanish", "12111222"));
        scaleTypes.add (new ScaleType("Enigmatic", "1322211"));
        scaleTypes.add (new ScaleType("Leading Whole Tone", "222211"));
        scaleTypes.add (new ScaleType("Lydian Augmented", "2222121"));
        scaleTypes.add (new ScaleType("Neoploitan Major", "1222221"));
        scaleTypes.add (new ScaleType("Neopolitan Minor", "1222122"));
        scaleTypes.add (new ScaleType("Pelog", "12341"));
        scaleTypes.add (new ScaleType("Prometheus", "222312"));
        scaleTypes.add (new ScaleType("Prometheus Neopolitan", "132312"));
        scaleTypes.add (new ScaleType("Six Tone Symmetrical", "131313"));
        scaleTypes.add (new ScaleType("Super Locrian", "1212222"));
        scaleTypes.add (new ScaleType("Lydian Minor", "2221122"));
        scaleTypes.add (new ScaleType("Lydian Diminished", "2131122"));
        scaleTypes.add (new ScaleType("Nine Tone Scale", "211211121"));
        scaleTypes.add (new ScaleType("Auxiliary Diminished", "21212121"));
        scaleTypes.add (new ScaleType("Auxiliary Augmented", "12121212"));
        scaleTypes.add (new ScaleType("Major Locrian", "2211222"));
        scaleTypes.add (new ScaleType("Overtone", "2221212"));
        scaleTypes.add (new ScaleType("Diminished Whole Tone", "1212222"));
        scaleTypes.add (new ScaleType("Pure Minor", "2122122"));
        scaleTypes.add (new ScaleType("Dominant 7th", "232212"));
        
        noteNames = new Vector<>(12);
        noteNames.add (new NoteEntry("C", 0));
        noteNames.add (new NoteEntry("C#", 1));
        noteNames.add (new NoteEntry("D", 2));
        noteNames.add (new NoteEntry("D#", 3));
        noteNames.add (new NoteEntry("E", 4));
        noteNames.add (new NoteEntry("F", 5));
        noteNames.add (new NoteEntry("F#", 6));
        noteNames.add (new NoteEntry("G", 7));
        noteNames.add (new NoteEntry("G#", 8));
        noteNames.add (new NoteEntry("A", 9));
        noteNames.add (new NoteEntry("A#", 10));
        noteNames.add (new NoteEntry("B", 11));
    }
    
    /**
     * A name not in the table, including a lower-case one, falls back to 0, so the scale is built
     * on C.
     */
    private int findSemitone(String name) {
        for (NoteEntry note:noteNames){
            if (note.name.contentEquals(name))
                return note.semitone;
        }
        return 0;
    }


    /**
     * Returns the intervals of the first scale with exactly this name, or null, which leaves the
     * mask all false in setScale.
     */
    private String findScaleIntervals(String name) {
        for (ScaleType scale:scaleTypes){
            if (scale.name.contentEquals(name))
                return scale.intervals;
        }
        return null;
    }

    /**
     * Each character becomes its digit value by subtracting '0', so "2212221" gives 2, 2, 1, 2, 2,
     * 2, 1, and only single-digit steps can be expressed.
     */
    private Vector<Integer> parseIntervals(String intervalString) {
        int i, len, k;
        len = intervalString.length();
        Vector<Integer> intervals = new Vector<>(len);

        for (i = 0; i < len; i ++) {
            k = intervalString.charAt(i) - '0';
            intervals.add(k);
        }
        return intervals;
    }

    // scale example: ("C", "Major"), ("G", "Minor"), ("A", "Blues") (case sensitive)
    public void setScale(String semitoneName, String scaleName) {
        int i;

        // None scale is used to display all the possible notes
        if (scaleName.contentEquals("None")) {
            // "None" marks every index, so every note counts as in scale whatever the root.
            for (i = 0; i < 133; i ++)
                noteMask[i] = true;
        }
        else {
            // clear everything
            for (i = 0; i < 133; i ++)
                noteMask[i] = false;

            // With "D" and "Major", for example, semitone is 2 and the steps 2,2,1,2,2,2,1 mark 2,
            // 4, 6, 7, 9, 11, 13 and 14 in octave 0; the last step lands on the root of the next
            // octave, which k = 1 marks again.
            int semitone = findSemitone(semitoneName);
            String scaleIntervals = findScaleIntervals(scaleName);
            if (scaleIntervals != null) {
                Vector<Integer> intervals = parseIntervals(scaleIntervals);
                // Roots run from semitone to 108 + semitone, at most 119, so the root write needs
                // no bound check, but stepping upward from the highest roots can pass 132, and
                // those notes are skipped.
                for (int k = 0; k < 10; k ++) {
                    int n = k * 12 + semitone;
                    noteMask[n] = true;

                    for (int nI : intervals) {
                        n += nI;
                        if (n < 133)
                            noteMask[n] = true;
                    }
                }
            }
        }
    }

    /**
     * Reflects the last setScale call, so before any call every index below 133 reads false.
     */
    public boolean isNoteInScale(int noteIndex) {
        if (noteIndex < 133)
            return noteMask[noteIndex];
        else
            return false;        // everything above the 133 is out of the scope
    }
}
