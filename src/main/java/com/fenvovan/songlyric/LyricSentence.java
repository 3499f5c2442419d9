/*
 * Holds one lyric sentence (text, time span, words, a flag and a section type), makes it
 * Parcelable, and turns a list of sentences into JSON time ranges. toJson merges runs of
 * consecutive sentences with the same sectionType into "{start,end}" strings, with type 1 going to
 * "creator" and other types to "chorus"; type 2 closes the open range without starting a new one.
 */
package com.fenvovan.songlyric;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricSentence implements Parcelable {
    public String text;
    public int startTime;
    public int endTime;
    public List<LyricWord> words;
    public boolean flagged = false;
    public int sectionType;

    public static final Creator<LyricSentence> CREATOR = new LyricSentenceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A negative start means no range is open, so nothing is added; the buffer is emptied after
     * each use so it can be reused.
     */
    private static void appendRange(int start, int end, int type, JSONArray creatorRanges, JSONArray chorusRanges, StringBuffer sb) {
        if (start < 0) {
            return;
        }
        sb.append("{").append(start).append(",").append(end).append("}");
        if (type == 1) {
            creatorRanges.put(sb.toString());
        } else {
            chorusRanges.put(sb.toString());
        }

        sb.delete(0, sb.length());
    }

    public LyricSentence() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: text, flag, start, end, words,
        // section type.
        dest.writeString(this.text);
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeTypedList(this.words);
        dest.writeInt(this.sectionType);
    }

    protected LyricSentence(Parcel in) {
        this.text = in.readString();
        this.flagged = in.readByte() != 0;
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.words = in.createTypedArrayList(LyricWord.CREATOR);
        this.sectionType = in.readInt();
    }

    public static JSONObject toJson(List<LyricSentence> lines) {
        if (lines == null) {
            return null;
        }

        JSONArray creatorRanges = new JSONArray();
        JSONArray chorusRanges = new JSONArray();

        /*
         * {start_time,end_time}
         */
        StringBuffer sb = new StringBuffer();
        final int MAX_TYPES = 2;
        int rangeStart = -1, rangeEnd = -1;
        int type = -1;
        // E.g. types 1, 1, 0, 2, 0 with times 100-200, 200-300, 300-400, any, 500-600 give creator
        // {100,300} and chorus {300,400} and {500,600}.
        for (LyricSentence sentence : lines) {
            int sectionType = sentence.sectionType;
            // Setting type 0 with no start lets a following type 0 sentence open a fresh range
            // through the else branch below.
            if (sectionType == MAX_TYPES) {
                appendRange(rangeStart, rangeEnd, type, creatorRanges, chorusRanges, sb);
                type = 0;
                rangeStart = -1;
                continue;
            }

            if (type != sectionType) {
                appendRange(rangeStart, rangeEnd, type, creatorRanges, chorusRanges, sb);
                rangeStart = sentence.startTime;
            } else {
                // A negative start counts as unset here.
                if (rangeStart < 0) {
                    rangeStart = sentence.startTime;
                }
            }
            type = sentence.sectionType;
            rangeEnd = sentence.endTime;
        }

        // The last range is kept only if it is set and non-empty.
        if (rangeStart >= 0 && rangeEnd > rangeStart) {
            appendRange(rangeStart, rangeEnd, type, creatorRanges, chorusRanges, sb);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("creator", creatorRanges);
            json.put("chorus", chorusRanges);

        } catch (JSONException e) {
            // On a JSONException only a stack trace is printed, and the object is still returned.
            e.printStackTrace();
        }

        return json;
    }
}
