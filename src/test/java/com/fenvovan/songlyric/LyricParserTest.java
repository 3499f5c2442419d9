/*
 * Writes lyric text to a temporary file, parses it with LyricParser and checks the sentence and
 * word times it produces. A sentence line starts with [start,duration], and each word is preceded
 * by an angle-bracket group whose first two numbers are an offset from the sentence start and a
 * duration. The second test shows the parser reorders overlapping sentences and fills long gaps.
 */
package com.fenvovan.songlyric;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** J26 (record a song): the lyric file's timing, which the scrolling lyric and the scoring follow. */
@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * loadSentences reads a File, so each call writes the text to a fresh file in the rule's
     * folder. The result is read back with getSentences after the load.
     */
    private List<LyricSentence> parse(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        LyricParser parser = new LyricParser();
        parser.loadSentences(file, false);
        return parser.getSentences();
    }

    @Test
    public void wordTimesAreOffsetsFromTheirSentence() throws Exception {
        // The second bracket number is a duration, so the end is 1000 + 2000 = 3000. The second
        // word's offset 1000 puts it at 1000 + 1000 = 2000, ending at 3000.
        List<LyricSentence> sentences = parse("[1000,2000]<0,1000,0>Hello <1000,1000,0>world\n");
        LyricSentence line = sentences.get(0);
        assertEquals(1000, line.startTime);
        assertEquals(3000, line.endTime);
        assertEquals("Hello world", line.text);
        assertEquals(2000, line.words.get(1).startTime);
        assertEquals(3000, line.words.get(1).endTime);
    }

    @Test
    public void aSentenceStartingBeforeThePreviousOneFollowsItAndLongPausesGetABlankLine() throws Exception {
        // "One" runs from 5000 to 6000. "Two" asks for 4000 but is moved to 6000, so it ends at
        // 7000. The 23-second gap before "Three" gets a blank sentence of one space starting at
        // 7000, which makes four sentences.
        List<LyricSentence> sentences = parse("[5000,1000]<0,1000,0>One\n"
                + "[4000,1000]<0,1000,0>Two\n"
                + "[30000,1000]<0,1000,0>Three\n");
        assertEquals(6000, sentences.get(1).startTime);
        assertEquals(4, sentences.size());
        assertEquals(" ", sentences.get(2).text);
        assertEquals(7000, sentences.get(2).startTime);
        assertEquals(30000, sentences.get(3).startTime);
    }
}
