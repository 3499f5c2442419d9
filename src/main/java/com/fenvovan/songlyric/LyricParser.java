/*
 * Turns a timed lyric text file into LyricSentence objects with per-word timings, and turns two
 * kinds of pitch file, one text and one binary, into PitchLine lists linked to their neighbours.
 * loadSentences clears earlier results, reads the whole file and walks it line by line. Header
 * tags may set startTime, sentence tags open sentences, and angle-bracket tags add words timed
 * relative to their sentence. Afterwards it trims overlaps, inserts blank sentences for long
 * pauses and, if setSplitLongGaps(true) was called first, placeholder sentences. getSentences and
 * getStartTime expose the last load, and sentence starts are also appended to the static
 * startTimes list.
 */
package com.fenvovan.songlyric;

import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LyricParser {
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static LyricParser instance;

    private final int defaultDuration = 2000;
    private final int threshold = 60;
    /**
     * Shared by every instance; loadSentences appends each sentence start and each split-off
     * sentence start to it and does not clear it first.
     */
    public static ArrayList<Integer> startTimes = new ArrayList<>();

    private boolean splitLines = true;
    /**
     * Null before any load, reset to null when each load begins, and left null when the file is
     * missing, empty or reads as empty text.
     */
    private List<LyricSentence> sentences = null;
    /**
     * Earliest start for the current load, set by a start tag or else by the first sentence;
     * sentences starting before it are dropped.
     */
    private int startTime = 0;
    private int lastWordEnd = 0;
    public File file;

    /**
     * Gap between one sentence's end and the next one's start above which a placeholder is
     * inserted when splitLongGaps is on.
     */
    private final long gapThreshold = 5500;
    private long placeholderDuration = 1000; // 占位的显示的时间
    /**
     * Only read at the end of loadSentences, so it has to be set before loading to have an effect.
     */
    private boolean splitLongGaps = false;

    public LyricParser() {
    }

    /**
     * The null check and the creation run under the class lock, so concurrent first calls share
     * one instance.
     */
    public static LyricParser getInstance() {
        synchronized (LyricParser.class) {
            if (instance == null) {
                instance = new LyricParser();
            }
        }

        return instance;
    }

    /**
     * Returns an empty string when the file is null, missing, no longer than one byte or fails to
     * read. The buffer is sized by the file's byte length, and the string keeps only the
     * characters the single read returned.
     */
    public static String readFileText(File file) throws Exception {
        String readedText = "";
        if (file != null && file.exists()) {
            long length = file.length();
            if (length > 1 && length < Integer.MAX_VALUE) {
                try (FileReader fr = new FileReader(file)) {
                    char[] data = new char[(int) length];
                    int readLength = fr.read(data);
                    AppLog.error("read", String.valueOf(readLength));
                    readedText = new String(data, 0, readLength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return readedText;
    }

    public int getStartTime() {
        return this.startTime;
    }

    /**
     * Each non-empty line is "start duration pitch" split on single spaces, with extra fields
     * ignored and unparsable lines skipped; end is start plus duration. Returns null for a missing
     * or empty file, otherwise the lines parsed so far, even if an IOException stopped the
     * reading.
     */
    public static List<PitchLine> parseSpanFile(File file) {
        if (file == null || !file.exists() || file.length() < 1) {
            return null;
        }

        ArrayList<PitchLine> lines = new ArrayList<>();
        try (FileReader fileReader = new FileReader(file);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            // Holds the lowest pitch parsed so far.
            int maxScore = Integer.MAX_VALUE;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.length() != 0) {
                    String[] split = readLine.split(" ");
                    if (split.length >= 3) {
                        try {
                            int start = Integer.parseInt(split[0]);
                            int end = Integer.parseInt(split[1]) + start;
                            int pitch = Integer.parseInt(split[2]);
                            // Gives 0 to 11 for non-negative pitches, e.g. 62 gives 2.
                            int pitchClass = pitch % 12;
                            if (pitch < maxScore) {
                                maxScore = pitch;
                            }
                            PitchLine pitchLine = new PitchLine(start, end, pitchClass, pitch);
                            int size = lines.size();
                            // Links neighbours: the previous line learns this line's start, and
                            // this line records the previous line's end.
                            if (size > 0) {
                                PitchLine previous = lines.get(size - 1);
                                previous.nextStartTime = start;
                                pitchLine.previousEndTime = previous.endTime;
                            }
                            lines.add(pitchLine);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            // Shifts every highNote down by the lowest pitch and adds one, e.g. with a lowest
            // pitch of 48 a highNote of 50 becomes 3.
            for (PitchLine line : lines) {
                line.highNote = (line.highNote - maxScore) + 1;
            }
        } catch (IOException ignored) {
        }
        return lines;
    }

    /**
     * Same as loadSentences with sentence splitting turned on.
     */
    public boolean loadFile(File file) {
        return loadSentences(file, true);
    }

    /**
     * Returns false when the file is null, missing, empty or reads as empty text; otherwise true,
     * even if no sentence was parsed. An exception while parsing skips all remaining lines, and
     * the sentences gathered so far are kept.
     */
    public boolean loadSentences(File lyricsFile, boolean splitSentence) {
        this.file = lyricsFile;
        startTime = 0;
        sentences = null;
        if (lyricsFile != null && lyricsFile.exists() && lyricsFile.length() >= 1) {
            try {
                String contents = readFileText(this.file);
                if (CommonUtils.isNullOrEmpty(contents))
                    return false;

                int start = 0;
                int end = 0;
                sentences = new ArrayList<LyricSentence>();
                String[] splittedLine = contents.split("\n");
                int len = splittedLine.length;
                for (int i = 0; i < len; i++) {
                    int preLineHasSungTogether = sentences.size();
                    String line = splittedLine[i];
                    log("Line : " + line + "  " + i);
                    // Lines shorter than five characters or without '[' carry no tag and are
                    // skipped.
                    if (line == null || line.trim().length() <= 0 || line.length() < 5 || !line.contains("[")) {
                        continue;
                    }

                    int firstIndexOf = line.indexOf('[', 0) + 1;
                    // find next comma
                    int index = line.indexOf(",", firstIndexOf);
                    // No comma after the first '[' means a key:value tag; only the key "start" is
                    // used, and its value becomes startTime.
                    if (index == -1) {
                        // find next ":"; // [start:10000]
                        int colonIndex = line.indexOf(":");
                        if (colonIndex > 0) {
                            int rightBracketIndex = line.indexOf("]", colonIndex);
                            if (rightBracketIndex >= 0) {
                                String key = line.substring(firstIndexOf, colonIndex);
                                if (key.equals("start")) {
                                    startTime = NumberParser.parseInt(line.substring(colonIndex + 1, rightBracketIndex));
                                }
                            }
                        }
                    } else {
                        int rightBracketIndex = line.indexOf("]", index); //get 24840] index
                        if (rightBracketIndex != -1) {
                            // The start is read from the second character up to the comma, so the
                            // tag is expected at the start of the line; the text between comma and
                            // ']' is a duration, not an end.
                            String startAt = line.substring(1, index);
                            String duration = line.substring(index + 1, rightBracketIndex);
                            if (NumberParser.parseInt(startAt) >= 0) {
                                LyricSentence sentence = new LyricSentence();
                                sentence.startTime = NumberParser.parseInt(startAt);
                                // start and end hold the previous sentence's times; a start
                                // earlier than the previous start moves to the previous end, e.g.
                                // after [1000,2000] a tag [500,...] starts at 3000.
                                if (sentence.startTime < start) {
                                    sentence.startTime = end;
                                }
                                
                                startTimes.add( NumberParser.toInt(sentence.startTime) );
                                sentence.endTime = NumberParser.parseInt(duration) + sentence.startTime;
                                sentence.words = new ArrayList<LyricWord>();
                                sentence.text = "";
                                start = sentence.startTime;
                                end = sentence.endTime;
                                // Only the first sentence sets startTime, unless a start tag has
                                // already set it.
                                if (startTime == 0) {
                                    startTime = sentence.startTime;
                                }

                                LyricSentence previousSentence = null;
                                int size = sentences.size();
                                if (size >= 1) {
                                    previousSentence = sentences.get(size - 1);
                                    if (previousSentence != null) {
                                        // Example: a previous end of 20000 and a start of 31000
                                        // give a gap of 11000, so a zero-length blank sentence is
                                        // added at 20000.
                                        int gap = sentence.startTime - previousSentence.endTime;
                                        // a blank sentence marks a long pause
                                        if (gap > 10000) {
                                            LyricWord word = new LyricWord();
                                            LyricSentence gapSentence = new LyricSentence();
                                            gapSentence.startTime = previousSentence.endTime;
                                            gapSentence.endTime = gapSentence.startTime;
                                            gapSentence.text = " ";
                                            gapSentence.words = new ArrayList<>();
                                            word.startTime = gapSentence.startTime;
                                            word.endTime = gapSentence.endTime;
                                            word.text = " ";
                                            gapSentence.words.add(word);
                                            sentences.add(gapSentence);
                                        }
                                    }
                                }

                                // These flags decide whether a word that contains a space closes
                                // the sentence. The first word's own checks are undone after it,
                                // and from the second word on, any word longer than two characters
                                // stops splitting for the rest of the line.
                                boolean isWord = true;
                                boolean firstSing = true;
                                // Each tag has a start offset from the sentence start and a
                                // duration; the word text follows the closing '>'.
                                int wordIndex = line.indexOf('<', rightBracketIndex);
                                int preLastWordEnd = 0;
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(sentence.text);
                                // words look like <start,duration,...>text
                                while (wordIndex != -1) {
                                    if (wordIndex != 0) {
                                        int firstComma = line.indexOf(',', wordIndex);
                                        int secondComma = line.indexOf(',', firstComma + 1);
                                        // A tag without two commas makes substring throw, which
                                        // ends parsing of this line and of every later one.
                                        String startTime = line.substring(wordIndex + 1, firstComma);
                                        String wordDuration = line.substring(firstComma + 1, secondComma);
                                        int closeIndex = line.indexOf('>', secondComma);
                                        if (closeIndex == -1) {
                                            break;
                                        }
                                        wordIndex = line.indexOf('<', closeIndex);
                                        String w;
                                        // The word text runs to the next '<', or to the end of the
                                        // line for the last word.
                                        if (wordIndex > 0) {
                                            w = line.substring(closeIndex + 1, wordIndex);
                                        } else {
                                            w = line.substring(closeIndex + 1, line.length());
                                        }

                                        LyricWord word = new LyricWord();
                                        // Offsets count from the sentence start, minus
                                        // preLastWordEnd after a split, e.g. a sentence start of
                                        // 10000 and a tag <250,300,...> give 10250 to 10550.
                                        word.startTime = NumberParser.parseInt(startTime) + sentence.startTime - preLastWordEnd;
                                        word.endTime = NumberParser.parseInt(wordDuration) + word.startTime;
                                        word.text = w;
                                        buffer.append(w);
                                        sentence.words.add(word);
                                        this.lastWordEnd = word.endTime;
                                        // A word ending after the tagged duration extends the
                                        // sentence to the word's end.
                                        if (sentence.endTime <= word.endTime) {
                                            sentence.endTime = word.endTime;
                                        }


                                        if(isWord && !CommonUtils.isNullOrEmpty(w)  && w.length() > 2) {
                                            isWord = false;
                                        }

                                        if(firstSing && w.contains(" ")) {
                                            isWord = false;
                                        }
                                        // is newLine
                                        if (splitSentence && isWord && wordIndex > 0  && w != null && w.contains(" ")) {
                                            word.text = word.text.replace(" ", "");
                                            // The closed sentence ends at this word, and its
                                            // leftover tagged time moves to the next sentence,
                                            // which starts where this one ends.
                                            int remaining = sentence.endTime - word.endTime;
                                            sentence.endTime = word.endTime;
                                            if (sentence.startTime >= this.startTime) {
                                                sentences.add(sentence);
                                            }
                                            LyricSentence nextSentence = new LyricSentence();
                                            nextSentence.startTime = sentence.endTime + 0;
                                            startTimes.add(nextSentence.startTime);
                                            nextSentence.endTime = remaining + nextSentence.startTime;
                                            nextSentence.words = new ArrayList<LyricWord>();
                                            nextSentence.text = "";
                                            // preLastWordEnd becomes the next tag's start offset,
                                            // so the next word begins exactly at
                                            // nextSentence.startTime, e.g. a tag <1200,...> with a
                                            // start of 11550 gives 1200 + 11550 - 1200 = 11550.
                                            int nextIndex = line.indexOf(',', wordIndex);
                                            if (nextIndex > 0) {
                                                preLastWordEnd = NumberParser.parseInt(line.substring(wordIndex + 1, nextIndex));
                                            }
                                            sentence = nextSentence;
                                        }

                                        if (firstSing) {
                                            isWord = true;
                                        }
                                    }
                                    firstSing = false;
                                }
                                // A line without word tags still gets one empty word spanning the
                                // sentence; the overlap trim below reads the last word of a
                                // sentence.
                                if (sentence.words.size() == 0) {
                                    sentence.words.add(new LyricWord(sentence.startTime, sentence.endTime, "", 0));
                                }
                                // A sentence with no positive length takes the previous sentence's
                                // end.
                                if (sentence.endTime <= sentence.startTime && previousSentence != null) {
                                    sentence.endTime = previousSentence.endTime;
                                }
                                sentence.text = buffer.toString();
                                if (sentence.startTime >= this.startTime) {
                                    this.sentences.add(sentence);
                                }
                                size = this.sentences.size();
                                // trim the previous sentence when it overlaps the new one
                                if (size >= 1 && i >= 1 && preLineHasSungTogether >= 1) {
                                    LyricSentence nowLyric = this.sentences.get(preLineHasSungTogether);
                                    LyricSentence preSentence = this.sentences.get(preLineHasSungTogether - 1);
                                    int overlap = preSentence.endTime - nowLyric.startTime;
                                    if (overlap > 0 && nowLyric.startTime > preSentence.startTime) {
                                        preSentence.endTime = nowLyric.startTime - 1;
                                        int wordCount = preSentence.words.size();
                                        LyricWord lastWord = preSentence.words.get(wordCount - 1);
                                        // A last word starting before the new sentence is just cut
                                        // at the new end. Otherwise each word moves earlier by its
                                        // index times overlap divided by word count, e.g. an
                                        // overlap of 300 over 3 words shifts them by 0, 100 and
                                        // 200.
                                        if (lastWord.startTime < nowLyric.startTime) {
                                            lastWord.endTime = preSentence.endTime;
                                        } else {
                                            int shift = overlap / wordCount;
                                            for (int nowIndex = 0; nowIndex < wordCount; nowIndex++) {
                                                LyricWord shiftedWord = preSentence.words.get(nowIndex);
                                                int offset = shift * nowIndex;
                                                shiftedWord.startTime = shiftedWord.startTime - offset;
                                                shiftedWord.endTime -= offset;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (Exception ignored) {
            }

            // 占位方法
            if (splitLongGaps && sentences != null && !sentences.isEmpty()) {
                // A placeholder goes before the first sentence and before every sentence that
                // starts more than gapThreshold after the previous one ends.
                List<LyricSentence> newSentences = new ArrayList<LyricSentence>();
                newSentences.add(createPlaceholder(0));
                int sSize = sentences.size();
                boolean needSplit;
                for (int i = 0; i < sSize; i++) {
                    LyricSentence lyricSentence = sentences.get(i);
                    if (i > 0) {
                        LyricSentence previousSentence = sentences.get(i - 1);
                        if (previousSentence != null) {
                            needSplit = lyricSentence.startTime - previousSentence.endTime > gapThreshold;
                            if (needSplit) {
                                // createPlaceholder reads sentences, not newSentences, so index i
                                // refers to the list before placeholders were added.
                                newSentences.add(createPlaceholder(i));
                            }
                        }
                    }
                    newSentences.add(lyricSentence);
                }
                sentences = newSentences;
            }
            return true;

        }
        return false;
    }

    public List<LyricSentence> getSentences() {
        return sentences;
    }

    /**
     * Builds a sentence of three glyphs that ends one unit before the indexed sentence starts and
     * lasts placeholderDuration, split evenly among the glyphs. E.g. a start of 10000 gives 8999
     * to 9999, with glyphs starting at 8999, 9332 and 9665.
     */
    private LyricSentence createPlaceholder(int placeholderIndex) {
        if (sentences == null || sentences.isEmpty() || placeholderIndex > sentences.size()) {
            return null;
        }

        int toadyTime = sentences.get(placeholderIndex).startTime;

        LyricSentence lyricSentence = new LyricSentence();
        lyricSentence.text = "●●●";
        lyricSentence.endTime = toadyTime - 1;
        lyricSentence.startTime = (int) (lyricSentence.endTime - placeholderDuration);
        lyricSentence.words = new ArrayList<>();
        lyricSentence.sectionType = 3;
        char[] wordArray = lyricSentence.text.toCharArray();
        int wordCount = wordArray.length;
        int wordDuration = (int) (placeholderDuration / wordCount);
        for (int i = 0; i < wordCount; i++) {
            char w = wordArray[i];
            LyricWord lWord = new LyricWord();
            lWord.text = String.valueOf(w);
            lWord.startTime = lyricSentence.startTime + i * wordDuration;
            lWord.type = 0;
            // The last glyph ends exactly at the sentence end and takes up the remainder of the
            // integer division.
            if (i == wordCount - 1) {
                lWord.endTime = lyricSentence.endTime;
            } else {
                lWord.endTime = lWord.startTime + wordDuration;
            }
            lyricSentence.words.add(lWord);
        }

        return lyricSentence;
    }

    /**
     * Joins four bytes at offset, least significant first, e.g. bytes 01 02 00 00 give 513; offset
     * + 3 must be inside the array.
     */
    public static int readIntLe(final byte[] source, int offset) {
        return (source[offset + 3] & 0xff) << 24 | (source[offset + 2] & 0xff) << 16
                | (source[offset + 1] & 0xff) << 8 | (source[offset] & 0xff);
    }

    /**
     * Reads a 4-byte header followed by 16-byte records of start, end, pitch class and pitch.
     * Returns null for a missing or empty file, a read failure, a pitch class above 11 or a pitch
     * above the header value. Unlike parseSpanFile, end is an absolute time, not a duration.
     */
    public static List<PitchLine> parseBinaryFile(File file, int maxscore) {
        if (file == null || !file.exists() || file.length() < 1) {
            return null;
        }

        ArrayList<PitchLine> lines = new ArrayList<>();
        byte[] data = new byte[((int) file.length())];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.read(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int header = readIntLe(data, 0);
        // every record value is masked with a key derived from the header
        int key = ~(header ^ 285714);
        int offset = 4;
        while (true) {
            // Stops once fewer than 16 bytes remain, so a trailing partial record is ignored.
            if (offset > data.length - 16) {
                break;
            }
            int start = readIntLe(data, offset) ^ key;
            int endOffset = offset + 4;
            int end = key ^ readIntLe(data, endOffset);
            int pitchClassOffset = endOffset + 4;
            int pitchClass = key ^ readIntLe(data, pitchClassOffset);
            if (pitchClass > 11) {
                return null;
            }
            int pitchOffset = pitchClassOffset + 4;
            int pitch = key ^ readIntLe(data, pitchOffset);
            offset = pitchOffset + 4;
            if (pitch > header) {
                return null;
            } else if (end != start) {
                int size = lines.size();
                PitchLine pitchLine = new PitchLine(start, end, pitchClass, pitch);
                if (size > 0) {
                    PitchLine previous = lines.get(size - 1);
                    previous.nextStartTime = start;
                    pitchLine.previousEndTime = previous.endTime;
                }
                lines.add(pitchLine);
            }
        }
        int lineCount = lines.size();
        // The last line has no successor, so its nextStartTime is set 999999 past its own end.
        if (lineCount > 0) {
            PitchLine last = lines.get(lineCount - 1);
            last.nextStartTime = last.endTime + 999999;
        }
        return lines;
    }


    public void setSplitLongGaps(boolean splitLongGaps) {
        this.splitLongGaps = splitLongGaps;
    }

    /**
     * Discards its message, so the per-line trace in loadSentences produces no output.
     */
    private static void log(String msg) {
    }
}
