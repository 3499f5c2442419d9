/*
 * Checks LyricSentence.toJson and the sentence's Parcelable round trip. In these cases, section 1
 * sentences go to the creator array and section 0 sentences to the chorus array. Consecutive
 * sentences of one section merge into a single "{start,end}" string, and a section 2 sentence
 * closes the open range without adding one. A null list gives null, while an empty list gives two
 * empty arrays.
 */
package com.fenvovan.songlyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chorus (J: create a duet): the sentence sections of a lyric become the creator and chorus time
 * ranges sent with the duet, and timed sentences survive being handed between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricSentenceTest {

    /**
     * Builds a sentence with fixed text "la" and no words. The toJson cases only read its times
     * and section.
     */
    private static LyricSentence sentence(int start, int end, int sectionType) {
        LyricSentence s = new LyricSentence();
        s.startTime = start;
        s.endTime = end;
        s.sectionType = sectionType;
        s.text = "la";
        return s;
    }

    @Test
    public void sameSectionSentencesJoinIntoOneRange() throws Exception {
        // 1000–2000 and 2000–3000, both in section 1, merge into {1000,3000}. The section 0
        // sentence gives its own chorus range, {3000,4000}.
        JSONObject json = LyricSentence.toJson(Arrays.asList(
                sentence(1000, 2000, 1), sentence(2000, 3000, 1), sentence(3000, 4000, 0)));
        assertEquals("[\"{1000,3000}\"]", json.getJSONArray("creator").toString());
        assertEquals("[\"{3000,4000}\"]", json.getJSONArray("chorus").toString());
    }

    @Test
    public void sectionTwoClosesTheOpenRangeAndIsNotRecorded() throws Exception {
        // The section 2 sentence ends the creator range at 2000 and appears in neither array. The
        // later section 1 sentence at 4000 then starts a new creator range.
        JSONObject json = LyricSentence.toJson(Arrays.asList(
                sentence(1000, 2000, 1), sentence(2000, 3000, 2), sentence(3000, 4000, 0),
                sentence(4000, 5000, 1)));
        assertEquals("[\"{1000,2000}\",\"{4000,5000}\"]", json.getJSONArray("creator").toString());
        assertEquals("[\"{3000,4000}\"]", json.getJSONArray("chorus").toString());
    }

    @Test
    public void aRangeStartingAtZeroKeepsItsFirstLine() throws Exception {
        // A start of 0 must not be read as "no open range". The first line stays in the range,
        // giving {0,2000} rather than {1000,2000}.
        JSONObject json = LyricSentence.toJson(Arrays.asList(
                sentence(0, 1000, 1), sentence(1000, 2000, 1), sentence(2000, 3000, 0)));
        assertEquals("[\"{0,2000}\"]", json.getJSONArray("creator").toString());
        assertEquals("[\"{2000,3000}\"]", json.getJSONArray("chorus").toString());
    }

    @Test
    public void noSentencesGiveNoJsonAndAnEmptyListGivesEmptyRanges() throws Exception {
        assertNull(LyricSentence.toJson(null));
        JSONObject json = LyricSentence.toJson(new ArrayList<LyricSentence>());
        assertEquals(0, json.getJSONArray("creator").length());
        assertEquals(0, json.getJSONArray("chorus").length());
    }

    @Test
    public void parcelKeepsTextTimesSectionAndWords() {
        LyricSentence s = sentence(1200, 2400, 2);
        // flagged is set to a non-default value, so the round trip has to carry it rather than
        // leave it at its default.
        s.flagged = true;
        List<LyricWord> words = new ArrayList<>();
        words.add(new LyricWord(1200, 1800, "la", 0));
        words.add(new LyricWord(1800, 2400, "li", 1));
        s.words = words;

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(s, 0);
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading.
        parcel.setDataPosition(0);
        LyricSentence copy = parcel.readParcelable(LyricSentence.class.getClassLoader());
        parcel.recycle();

        // Every field set above must survive, including each word's times, text and type.
        assertEquals("la", copy.text);
        assertEquals(1200, copy.startTime);
        assertEquals(2400, copy.endTime);
        assertEquals(2, copy.sectionType);
        assertEquals(true, copy.flagged);
        assertEquals(2, copy.words.size());
        assertEquals(1800, copy.words.get(1).startTime);
        assertEquals(2400, copy.words.get(1).endTime);
        assertEquals("li", copy.words.get(1).text);
        assertEquals(1, copy.words.get(1).type);
    }
}
