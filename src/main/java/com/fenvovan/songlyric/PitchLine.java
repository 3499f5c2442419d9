package com.fenvovan.songlyric;

import android.graphics.Rect;

/**
 * One pitch bar of the pitch view: a time span in ms, the note (pitch class 0..11, -1 for a rest)
 * and the row it is drawn on (highNote, 1 is the lowest row). Recorded segments use the same class.
 */
public class PitchLine {
    public int startTime;
    public int endTime;
    public int note;
    public int highNote;

    // start of the next line and end of the previous one, set by the parser; the line is current
    // for times in (previousEndTime, endTime]
    public int nextStartTime;
    public int previousEndTime;
    // for the lead-in line: the start of the first real line
    public int anchor;
    // index of the lyric line a recorded segment belongs to; -1 for none
    public int linkIndex = -1;
    // laid out bounds in view pixels; null until laid out
    public Rect rect;

    public PitchLine(int startTime, int endTime, int note, int highNote) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.note = note;
        this.highNote = highNote;
    }
}
