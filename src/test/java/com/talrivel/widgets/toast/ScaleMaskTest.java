/*
 * Tests ScaleMask.isNoteInScale after each setScale call by rendering twelve notes as a pattern, x
 * for a note in the scale and a dot for one outside it. The cases cover three named scales, "None"
 * (every note in), an unknown name (no note in) and note 140.
 */
package com.talrivel.widgets.toast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScaleMaskTest {
    private final ScaleMask mask = new ScaleMask();

    /** The notes of the scale within one octave, from the given note on. */
    private String octave(int from) {
        StringBuilder notes = new StringBuilder();
        // Twelve consecutive note numbers, from through from + 11; octave(57) checks 57 to 68.
        for (int note = from; note < from + 12; note++) {
            notes.append(mask.isNoteInScale(note) ? 'x' : '.');
        }
        return notes.toString();
    }

    @Test
    public void tellsWhetherANoteIsInTheScale() {
        mask.setScale("C", "Major");
        assertEquals("x.x.xx.x.x.x", octave(60));
        mask.setScale("A", "Aeolian");
        assertEquals("x.xx.x.xx.x.", octave(57));
        mask.setScale("D", "Pentatonic Minor");
        assertEquals("x..x.x.x..x.", octave(62));
        mask.setScale("C", "None");
        assertEquals("xxxxxxxxxxxx", octave(0));
        mask.setScale("C", "Unknown");
        assertEquals("............", octave(0));
        assertEquals(false, mask.isNoteInScale(140));
    }
}
