/*
 * Draws a scrolling pitch chart for a song: lyric pitch bars move left past a fixed check line as
 * playback time advances, and the singer's detected pitch is recorded as segments drawn where they
 * match a bar. Playback time arrives through setCurrentMs, which invalidates the view. onDraw then
 * advances currentIndex, which splits the active segment at line boundaries and adds a finished
 * sentence's score to recordScore with a "+N" pop-up. Raw pitch arrives through accept, is turned
 * into a pitch class and posted to the UI thread, and setCurrentPitch closes the active segment
 * and starts a new one. loadLyric must run first: it parses the lines, prepends a zero-length line
 * and ties each line to its sentence's ScoreCalculator.
 */
package com.fenvovan.songlyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.widget.PairListener;
import com.utils.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Receives integer pairs through accept, where only the second value is used, as a frequency times
 * 100.
 */
public class LyricPitchView2 extends View implements PairListener<Integer, Integer> {
    public static final String logTag = "LyricPitchView2";

    /**
     * Inclusive range checked by isInPitchRange; pitchToNote yields 0..11 or -1, so the defaults
     * accept every detected class and reject -1.
     */
    public int minPitch = 0;
    public int maxPitch = 11;

    /**
     * Highest highNote seen, which sets the number of rows; it starts at 20, only grows in
     * loadLyric and is not reset between loads.
     */
    private int maxNote = 20;
    private Paint noPitchPaint = null;
    private int bottomY;
    /**
     * Index 0 is the zero-length line added by loadLyric, so parsed lines start at index 1.
     */
    private List<PitchLine> lyricLines = null;
    /**
     * Sung segments in recording order; the last one is still growing while pendingLine is set.
     */
    private List<PitchLine> recordedLines = null;
    private Paint unsungPaint = null;
    private Paint singedPaint = null;
    private Paint checkLinePaint = null;
    private int lineHeight = 10;
    private int currentIndex = 0;

    /**
     * Playback position in ms, written by setCurrentMs and read by drawing, seekTo and
     * commitSegment.
     */
    private volatile int currentMs = 0;

    /**
     * Segment being recorded; it is also the last entry of recordedLines, so changes to its times
     * show up when drawn.
     */
    private PitchLine pendingLine = null;
    private int recordScore = 0;
    /**
     * Row the check point moves toward; -1 means no valid pitch and parks the point at bottomY.
     */
    private int targetPitch = -1;
    private int currentPitch = -1;
    private int lastPitch = 0;
    private Rect currentRect;
    private Rect nextRect;
    private Rect overlapRect;

    private int pendingScore = 0;
    private long textStartTime = -1;
    /**
     * A bar reaches this x when currentMs equals its startTime, because layoutLine adds it to
     * every left edge and onDraw subtracts the scroll offset.
     */
    private final int checkPointX = CommonUtils.dpToPx(getContext(), 104.0F);
    private int checkPointLeft;
    private Bitmap checkPointBitmap = null;
    /**
     * Animated row of the check point, stepped toward targetPitch once per frame.
     */
    private int checkPointPitch = 7;
    private String scoreText;
    private Paint textPaint;
    private int textY;

    private int viewHeight;
    private int viewWidth;
    private float density;
    private int screenHeight;
    private int totalDurationMs = 0;

    private Paint overlayPaint;
    private int borderWidth;
    private int textFrameCount;
    /**
     * Lines of one sentence share the same calculator instance, which sumScoreBefore and
     * updateCurrentIndex rely on to count a sentence once.
     */
    private HashMap<PitchLine, ScoreCalculator> lineStates;
    /**
     * Calculator of the sentence being sung; it is finalized into recordScore when the index
     * enters another sentence or playback passes the last line.
     */
    private ScoreCalculator lastSegment;
    private int hitCount;
    private boolean hasLyric;
    public LyricPitchView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        unsungPaint = new Paint();
        unsungPaint.setColor(getResources().getColor(R.color.song_pitch_unsing));

        singedPaint = new Paint();
        singedPaint.setColor(getResources().getColor(R.color.song_pitch_singed));

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.defined_blue));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.large_font));
        currentRect = new Rect();
        nextRect =new Rect();
        overlapRect = new Rect();
        density = context.getResources().getDisplayMetrics().density;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        overlayPaint = new Paint();
        overlayPaint.setColor(0x3A808080);
        checkLinePaint = new Paint();
        checkLinePaint.setColor(getResources().getColor(R.color.red));
        checkPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.singroom_sound_check_point);
        // Centres the bitmap horizontally on checkPointX, one pixel further left.
        checkPointLeft = checkPointX - (checkPointBitmap.getWidth()/2) - 1;

        borderWidth = CommonUtils.dpToPx(context, 1.0F);
        lineStates = new HashMap<>();
    }

    /**
     * Animates the "+N" text per frame: frames 0 to 2 slide it up from the bottom edge to textY,
     * later frames hold it at textY, and it is cleared once at least six frames have run and 300
     * ms have passed since the first held frame.
     */
    private void drawScoreText(Canvas c) {
        if (scoreText == null) {
            return;
        }
        float startX = checkPointX - textPaint.measureText(scoreText) / 2;
        if (textFrameCount >= 6 && (System.currentTimeMillis() - textStartTime >= 300)) {
            scoreText = null;
            textFrameCount = 0;
        } else if (textFrameCount >= 3)  {
            c.drawText(scoreText, startX, textY, textPaint);
            if (textStartTime <= 0) {
                textStartTime = System.currentTimeMillis();
            }
        } else {
            // Resetting here makes the 300 ms hold start at the first held frame of each new text.
            textStartTime = -1;
            // The offset shrinks by a third per frame; e.g. viewHeight 300 and textY 111 give y
            // 300, 237 and 174 for frames 0, 1 and 2.
            c.drawText(scoreText, startX, textY + ((viewHeight - textY) * (3 - textFrameCount) / 3), textPaint);
        }

        ++textFrameCount;
    }

    /**
     * Recomputes row height and every bar's rect; it must follow any change to maxNote or the
     * measured height, so it runs from onMeasure and loadLyric.
     */
    private void layoutLines() {
        if (lyricLines == null || lyricLines.size() == 0) {
            return;
        }

        lineHeight = getMeasuredHeight() / (maxNote + 2);
        int count = lyricLines.size();
        for ( int i = 0; i < count; ++i) {
            PitchLine line = lyricLines.get(i);
            layoutLine(line);
        }

        // Check point position used when there is no pitch: the bitmap is centred on y =
        // lineHeight * (maxNote + 2).
        bottomY = lineHeight * (maxNote + 1 + 1) - checkPointBitmap.getHeight()/2;
    }

    private void applyPartialScore() {
        PitchLine preLine = getLine(currentIndex);
        if (preLine == null || pendingLine == null || pendingLine.note != preLine.note) {
            return;
        }

        int startTime = Math.max(pendingLine.startTime, preLine.startTime);
        int preStartTime = Math.min(pendingLine.startTime, preLine.startTime);
        int endTime = Math.min(pendingLine.endTime, preLine.endTime);
        int penalty = (preLine.endTime - preLine.startTime) / 3;

        int gap = endTime - preStartTime;
        // No overlap, or a zero-length line such as the leading empty one, returns here, so the
        // division below never sees a zero length.
        if (endTime <= startTime) {
            return;
        }
        // When both starts are at or before 0 the penalty is zero.
        if (startTime > 0) {
            if (penalty > gap) {
                penalty = gap;
            }
        } else {
            penalty = 0;
        }

        pendingLine.startTime = endTime - penalty;
        ScoreCalculator segment = lineStates.get(preLine);

        if (null != segment) {
            segment.addScore(preLine, penalty * 100 / (preLine.endTime - preLine.startTime));
        }
        pendingLine.note = preLine.note;
    }

    /**
     * Walks back from the line before currentIndex to the first whose left edge has scrolled past
     * x 0, so drawing starts with the bar crossing the left border; it returns -1 when none has,
     * and the caller skips negative indexes.
     */
    private int findFirstVisibleLine(int xOffset) {
        int i;
        for (i = currentIndex - 1; i >= 0; --i) {
            PitchLine line = lyricLines.get(i);
            if (null == line) {
                continue;
            }
            Rect rect = line.rect;
            if (null != rect && rect.left - xOffset < 0) {
                break;
            }
        }
        return i;
    }

    private int sumScoreBefore(int endIndex) {
        int score = 0;
        ScoreCalculator segment, last = null;
        for (int i = 0; i < endIndex; ++i) {
            PitchLine iterLine = lyricLines.get(i);
            segment = lineStates.get(iterLine);
            if (segment != last) {
                score += segment.totalScore;
                last = segment;
            }
        }
        return score;
    }

    /**
     * Draws recorded segments newest first and stops at the first one whose right edge is left of
     * the view, since older ones lie further left. Only the part overlapping its linked lyric bar
     * with the same note is painted, at that bar's height and never past the check line.
     */
    public void drawRecordedLines(Canvas canvas, int xOffset) {
        if (recordedLines == null || recordedLines.size() == 0) {
            return;
        }

        int recordCount = recordedLines.size();
        Rect currentRect = this.currentRect;
        PitchLine iterLine;
        int lastLine;
        boolean tempLine;
        for (int i = lastLine = recordCount - 1; i >= 0; --i) {
            iterLine = recordedLines.get(i);
            tempLine = iterLine.rect == null;
            // The newest segment is still growing, so it is laid out afresh and stretched to the
            // check line, the current time; a segment without a rect is laid out for this frame
            // only and its rect dropped again below.
            if (i == lastLine || tempLine) {
                layoutLine(iterLine);
                copyRect(currentRect, iterLine.rect);
                currentRect.left -= xOffset;
                currentRect.right = checkPointX;
            } else {
                copyRect(currentRect, iterLine.rect);
                currentRect.left -= xOffset;
                currentRect.right -= xOffset;
            }

            if (currentRect.right < 0) {
                return;
            }

            if (iterLine.linkIndex >= 0 && iterLine.linkIndex < lyricLines.size()) {
                PitchLine prevLine = lyricLines.get(iterLine.linkIndex);
                if (iterLine.note == prevLine.note) {
                    copyRect(nextRect, prevLine.rect);
                    nextRect.left -= xOffset;
                    nextRect.right -= xOffset;
                    currentRect.top = nextRect.top;
                    currentRect.bottom = nextRect.bottom;
                    Rect rect = overlapRect;
                    rect.top = nextRect.top;
                    rect.bottom = nextRect.bottom;
                    int left = Math.max(currentRect.left, nextRect.left),
                            right = Math.min(currentRect.right, nextRect.right);

                    overlapRect.left = left;
                    overlapRect.right = right;
                    // Nothing is drawn when the segment and the bar do not overlap.
                    if (left < right) {
                        if (right > checkPointX) {
                            overlapRect.right = checkPointX;
                        }
                        canvas.drawRect(overlapRect, singedPaint);
                    }
                }
            }

            if (tempLine) {
                iterLine.rect = null;
            }
        }
    }

    public void drawCheckLine(Canvas canvas) {
        // A 2 px wide bar ending at checkPointX, inset one pixel at top and bottom.
        canvas.drawRect(checkPointX - 2, 1, checkPointX, viewHeight - 1, checkLinePaint);
    }

    public void setPendingScore(int score) {
        this.pendingScore = score;
    }

    public int getRecordScore() {
        return recordScore;
    }

    /**
     * Stores the time even when hidden, but redraws only when visible with a lyric loaded; the
     * redraw is what advances currentIndex and scoring.
     */
    public void setCurrentMs(int ms) {
        this.currentMs = ms;
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        if (hasLyric) {
            invalidate();
        }
    }

    public void setCurrentPitch(int pitch) {
        // Repeating the same pitch keeps the active segment; a change closes it and starts a new
        // one at currentMs.
        if (this.currentPitch == pitch) {
            return;
        }
        this.currentPitch = pitch;
        commitSegment(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasLyric) {
            drawNoPitchText(canvas);
            return;
        }

        // Runs before drawing so currentIndex, segment splits and scores match currentMs.
        updateCurrentIndex();
        // Scroll offset in pixels: e.g. currentMs 2000 and density 2 give 200 units, then 400 px.
        int xOffset = dpToPx(toUnitTime(currentMs));
        // Bars go first so sung overlaps paint over them.
        drawPitchBars(canvas, xOffset);
        drawRecordedLines(canvas, xOffset);
        drawCheckLine(canvas);
        drawCheckPoint(canvas);
        PitchLine line = getLine(currentIndex);
        if (null != line) {
            this.currentPitchText = String.valueOf(line.note);
        }
        drawScoreText(canvas);
    }

    public int dpToPx(float ms) {
        // Scales by density and rounds half up for non-negative input; it takes view units such as
        // toUnitTime's result.
        return (int) (ms * density + 0.5f);
    }

    private String currentPitchText;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Ignores a height equal to the stored one or above half the screen height; e.g. on a 1920
        // px tall screen a 1200 px height is skipped and the old layout kept.
        if (h == viewHeight || h > screenHeight/2) {
            return;
        }

        AppLog.error(logTag, "onMeasure, w:" + w + ",h:" + h);
        viewHeight = h;
        // The held score text sits at 37% of the height.
        textY = (int) (viewHeight * 0.37f);
        viewWidth = w;
        layoutLines();
    }

    public void setPitchColor(int unsingColor, int singedColor) {
        unsungPaint.setColor(unsingColor);
        singedPaint.setColor(singedColor);
    }

    public boolean isLyricLoaded() {
        return hasLyric;
    }

    /**
     * Resets state and parses the lyric file in the chosen format. hasLyric stays false on an
     * empty path or an empty result, which makes onDraw show the no-pitch text; otherwise lines
     * are tied to sentences and laid out if the view has already been measured.
     */
    public void loadLyric(String filePath, List<LyricSentence> lines, boolean oldFormat) {
        hasLyric = false;
        // Replaced on every load, so segments from an earlier song are dropped.
        recordedLines = Collections.synchronizedList(new ArrayList<PitchLine>());
        currentIndex = 0;
        if (filePath == null || filePath.length() == 0) {
            return;
        }

        lyricLines = oldFormat? LyricParser.parseSpanFile(new File(filePath)) : LyricParser.parseBinaryFile(new File(filePath), 0);

        if (lyricLines == null || lyricLines.size() == 0) {
            return;
        }
        hasLyric = true;

        if (lyricLines != null && lyricLines.size() > 0) {
            PitchLine firstLine = lyricLines.get(0);
            // A zero-length line at time 0 before the first real line, anchored to that line's
            // start; every parsed line's index shifts up by one.
            PitchLine emptyLine = new PitchLine(0, 0, 1, 0);
            emptyLine.anchor = firstLine.startTime;
            lyricLines.add(0, emptyLine);
        }

        totalDurationMs = 0;
        hitCount = 0;
        int count = lyricLines.size();
        ScoreCalculator segment = new ScoreCalculator();
        // the sentence index carries over from one line to the next
        int sentenceIndex = 0;
        // End of the previous line in the same sentence; it is MAX_VALUE at each new sentence, so
        // a sentence's first line is never moved.
        int endTime = Integer.MAX_VALUE;
        for ( int i = 0; i < count; ++i) {
            PitchLine line = lyricLines.get(i);
            totalDurationMs += line.endTime - line.startTime;
            if (maxNote < line.highNote) {
                maxNote = line.highNote;
            }

            if (lines != null) {
                int sentenceCount = lines.size();
                // Advances sentences until one ends after the line's start; lines up to then share
                // a calculator with baseScore set to the sentence index and scale to its length.
                // E.g. sentences 0..3000 and 3000..6000 with lines at 500, 2500 and 3200 put the
                // first two on one calculator and the third on a new one with baseScore 1. Lines
                // after the last sentence get no calculator.
                for ( ; sentenceIndex < sentenceCount; ++sentenceIndex) {
                    LyricSentence sentence = lines.get(sentenceIndex);
                    segment.baseScore = sentenceIndex;
                    segment.scale = (sentence.endTime - sentence.startTime);
                    if (line.startTime < sentence.endTime) {
                        lineStates.put(line, segment);
                        segment.addScore(line, 0);
                        // A line with note -1 that starts after the previous line ends is pulled
                        // back to close the gap.
                        if (line.startTime > endTime && line.note == -1) {
                            line.startTime = endTime;
                        }

                        endTime = line.endTime;
                        break;
                    }
                    segment = new ScoreCalculator();
                    endTime = Integer.MAX_VALUE;
                }
            }
        }

        if (viewHeight > 0) {
            layoutLines();
        }
    }

    /**
     * Sets the range of sung notes that count, e.g. 0..11 for every pitch class.
     */
    public void setPitchRange(int minPitch, int maxPitch) {
        this.minPitch = minPitch;
        this.maxPitch = maxPitch;
    }

    public boolean isInPitchRange(int pitch) {
        return pitch >= minPitch && pitch <= maxPitch;
    }

    /**
     * Unlike resetRecord, this also clears recordScore, and it does nothing while hidden.
     */
    public void resetRecordIfVisible() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        currentMs = 0;
        hitCount = 0;
        recordScore = 0;
        pendingScore = 0;
        if (recordedLines != null) {
            recordedLines.clear();
        }
    }

    public int toUnitTime(int ms) {
        // Truncating division, e.g. 1234 ms gives 123 units; layoutLine treats one unit as one dp.
        return ms / 10;
    }

    /**
     * Direction is chosen by comparing ms with currentMs, so call this before currentMs moves.
     * Going back, calculators from currentIndex down to the first line starting at or before ms
     * are reset, and recordScore becomes the sum before that line. Recorded segments and the
     * active one are dropped in both directions, and currentIndex is left to the next
     * updateCurrentIndex.
     */
    public void seekTo(int ms) {
        if (lyricLines == null) {
            return;
        }

        int i = currentIndex;
        int count = lyricLines.size();
        if (ms < currentMs) {
            for (; i >= 0; --i) {
                PitchLine iterLine = lyricLines.get(i);
                ScoreCalculator segment = lineStates.get(iterLine);
                if (ms >= iterLine.startTime) {
                    if (null != segment) {
                        segment.reset();
                    }
                    recordScore = sumScoreBefore(i);
                    break;
                }
                if (null != segment) {
                    segment.reset();
                }
            }
        } else {
            for (; i < count; ++i) {
                PitchLine iterLine = lyricLines.get(i);
                if (ms <= iterLine.endTime) {
                    break;
                }
            }
        }

        recordedLines.clear();
        pendingLine = null;
    }

    public void resetRecord() {
        currentMs = 0;
        hitCount = 0;
        if (recordedLines != null) {
            recordedLines.clear();
        }
        pendingScore = 0;
    }

    /**
     * Maps time to x and highNote to row: left is checkPointX plus the start in view units, width
     * is the length in view units, and top is lineHeight * (maxNote - highNote + 1), so higher
     * notes sit higher. E.g. maxNote 20, lineHeight 10 and highNote 20 give top 10. An existing
     * rect is reused.
     */
    public void layoutLine(PitchLine line) {
        int duration = line.endTime - line.startTime;
        int left = CommonUtils.dpToPx(getContext(), toUnitTime(line.startTime)) + checkPointX;
        int top = lineHeight * (maxNote - line.highNote + 1);
        int width = CommonUtils.dpToPx(getContext(), toUnitTime(duration));

        if (line.rect == null) {
            line.rect = new Rect(left, top, left + width, top + lineHeight);
        } else {
            line.rect.set(left, top, left + width, top + lineHeight);
        }
    }

    public void drawCheckPoint(Canvas canvas) {
        // move the check point towards the target pitch by two steps per frame
        if (checkPointPitch != targetPitch) {
            // Steps are clamped so the point never overshoots, e.g. from 7 toward 2 it goes 5, 3,
            // 2.
            if (checkPointPitch > targetPitch) {
                checkPointPitch -= 2;
                if (checkPointPitch < targetPitch) {
                    checkPointPitch = targetPitch;
                }
            } else {
                checkPointPitch += 2;
                if (checkPointPitch > targetPitch) {
                    checkPointPitch = targetPitch;
                }
            }
        }

        int checkPointTop;
        // The bitmap centre lands at y = lineHeight * (maxNote - checkPointPitch + 0.5); below row
        // 0 the point rests at bottomY.
        if (checkPointPitch < 0) {
            checkPointTop = bottomY;
        } else {
            checkPointTop = lineHeight * ( maxNote - checkPointPitch + 1) - (lineHeight + checkPointBitmap.getHeight())/2;
        }
        canvas.drawBitmap(checkPointBitmap, checkPointLeft, checkPointTop, null);
    }

    public void copyRect(Rect dest, Rect src) {
        dest.left = src.left; dest.top = src.top; dest.right = src.right; dest.bottom = src.bottom;
    }

    /**
     * On entering a new line, the active segment is closed with continuous set so singing carries
     * across. If the new line belongs to another calculator, the previous one is computed, added
     * to recordScore and shown as "+N". After the last line ends, the final calculator is added
     * once and cleared, so later frames do not add it again.
     */
    public int updateCurrentIndex() {
        if (lyricLines == null || lyricLines.size() == 0) {
            return 0;
        }

        int newIndex = findLineIndex(currentMs);
        if (currentIndex != newIndex && newIndex >= 0) {
            onIndexChanged(currentIndex, newIndex);
            PitchLine findLine = lyricLines.get(newIndex);
            ScoreCalculator segment = lineStates.get(findLine);
            if (lastSegment != null && lastSegment != segment) {
                lastSegment.computeScore();
                recordScore += lastSegment.totalScore;

                scoreText = '+' + String.valueOf(lastSegment.totalScore);
            }
            lastSegment = segment;
            currentIndex = newIndex;
        }

        int size = lyricLines.size();
        PitchLine lastLine = lyricLines.get(size - 1);
        if (currentMs >= lastLine.endTime && lastSegment != null) {
            AppLog.errorf(logTag, "mCurrentMs: :::: %d", currentMs);
            lastSegment.computeScore();
            recordScore += lastSegment.totalScore;
            lastSegment = null;
        }

        return currentIndex;
    }

    /**
     * Starts at the first visible bar and stops at the first off-screen bar after currentIndex,
     * since later bars lie further right; bars without a rect are skipped.
     */
    public void drawPitchBars(Canvas canvas, int xOffset) {
        int count = lyricLines.size();
        for (int i = findFirstVisibleLine(xOffset); i < count; ++i) {
            if (i < 0) {
                continue;
            }
            PitchLine line = lyricLines.get(i);
            Rect rect = line.rect;
            if (null == rect) {
                continue;
            }

            int left = rect.left - xOffset;
            // Trims borderWidth from the right so neighbouring bars keep a gap.
            int right = rect.right - xOffset - borderWidth;

            boolean isVisible = isVisibleRange(left, right);
            if (isVisible) {
                canvas.drawRect(left, rect.top, right, rect.bottom, unsungPaint);
            }

            if (i > currentIndex && !isVisible) {
                break;
            }
        }
    }

    /**
     * Visible when the range overlaps 0..viewWidth.
     */
    public boolean isVisibleRange(int left, int right) {
        return left < viewWidth && right > 0;
    }

    /**
     * Closes the active segment at currentMs and scores its overlap, then starts a zero-length
     * segment if currentPitch is in range. With continuous set and an active segment, the new one
     * keeps its note and row. Otherwise its row is the current line's highNote shifted by
     * currentPitch - note, e.g. note 4, highNote 16 and sung 7 give row 19. Being synchronized,
     * concurrent callers cannot interleave updates to pendingLine.
     */
    private synchronized void commitSegment(boolean continuous) {
        if (!hasLyric) {
            return;
        }
        PitchLine lastPending = pendingLine;
        if (pendingLine != null) {
            pendingLine.endTime = currentMs;
            layoutLine(pendingLine);
            applyPartialScore();
        }
        pendingLine = null;
        // An out-of-range pitch leaves no active segment and a target of -1.
        targetPitch = -1;
        if (isInPitchRange(currentPitch)) {
            int currentTime = currentMs;

            if (continuous && lastPending != null) {
                targetPitch = lastPending.highNote;
                pendingLine = new PitchLine(currentTime, currentTime + 0,
                        lastPending.note, lastPending.highNote);
            } else {
                PitchLine line = getLine(currentIndex);
                if (null != line) {
                    targetPitch = line.highNote - line.note + currentPitch;
                }

                if (isValidNote(targetPitch)) {
                    // lastPitch keeps the latest row that lies in 1..maxNote.
                    lastPitch = targetPitch;
                }

                pendingLine = new PitchLine(currentTime, currentTime + 0, currentPitch, targetPitch);
            }

            // Links the segment to its lyric line, which drawRecordedLines uses to find the
            // overlap.
            pendingLine.linkIndex = currentIndex;
            recordedLines.add(pendingLine);
        }
    }

    public boolean isValidNote(int note) {
        return note >= 1 && note <= maxNote;
    }

    private void onIndexChanged(int oldIndex, int newIndex) {
        commitSegment(true);
    }

    public PitchLine getLine(int index) {
        return (!hasLyric || index < 0 || index >= lyricLines.size()) ? null: lyricLines.get(index);
    }

    /**
     * Maps a frequency to a pitch class: an entry whose band, from halfway to the previous entry
     * to halfway to the next, contains the pitch gives its index % 12. At or below the first entry
     * it returns 0, or -1 if the pitch is not positive; at or above the last entry, or with no
     * matching band, it returns -1. E.g. 440 is entry 57, giving 9.
     */
    public int pitchToNote(float pitch) {
        int length = pitchFrequencies.length;

        if (pitch <= pitchFrequencies[0]) {
            return pitch <= 0? -1 : 0;
        }

        length--;
        if (pitch >= pitchFrequencies[length]) {
            return -1;
        }

        for (int i = 1; i < length; i++) {
            if (pitch >= pitchFrequencies[i] - (pitchFrequencies[i] - pitchFrequencies[i - 1]) / 2.0F
                    && pitch <= pitchFrequencies[i] + (pitchFrequencies[i + 1] - pitchFrequencies[i]) / 2.0F) {
                return i % 12;
            }
        }

        return -1;
    }

    /**
     * Scans from currentIndex, forward if ms is at or after that line's start and backward
     * otherwise, for a line with previousEndTime < ms <= endTime. It returns -1 without a lyric,
     * when currentIndex is negative, or when the scan runs off either end.
     */
    public int findLineIndex(int ms) {
        if (!hasLyric || lyricLines == null) {
            return -1;
        }
        int count = lyricLines.size();
        if (count == 0) {
            return -1;
        }

        int i = currentIndex;
        int direction;
        if (i < 0) {
            return -1;
        }

        PitchLine currentLine = lyricLines.get(i);
        PitchLine line;
        if (ms >= currentLine.startTime) {
            direction = 1;
        } else {
            direction = -1;
        }

        for (; i < count && i >= 0; i += direction) {
            line = lyricLines.get(i);
            if (ms > line.previousEndTime && ms <= line.endTime) {
                break;
            }
        }

        if (i >= count) {
            i = -1;
        }
        return i;
    }

    /**
     * The paint is created once; the text is centred horizontally with its baseline at half the
     * height.
     */
    public void drawNoPitchText(Canvas canvas) {
        if (noPitchPaint == null) {
            noPitchPaint = new Paint();
            noPitchPaint.setColor(getResources().getColor(R.color.fontcolor_yellow));
            noPitchPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fontsize_m));
            noPitchPaint.setAntiAlias(true);
            noPitchPaint.setTypeface(Typeface.SERIF);
        }

        String noPitchString = getResources().getString(R.string.no_pitch);
        Rect bounds = new Rect();

        noPitchPaint.getTextBounds(noPitchString, 0, noPitchString.length(), bounds);
        canvas.drawText(noPitchString, getWidth() / 2 - bounds.width() / 2, getHeight() / 2, noPitchPaint);
    }

    /**
     * Ascending table read by pitchToNote; an entry's index modulo 12 is the returned class, and
     * the first and last entries bound the accepted range.
     */
    public static float[] pitchFrequencies = new float[]{16.35F, 17.32F, 18.35F, 19.45F, 20.6F, 21.83F, 23.12F, 24.5F, 25.96F, 27.5F,
            29.14F, 30.87F, 32.7F, 34.65F, 36.71F, 38.89F, 41.2F, 43.65F, 46.25F, 49.0F, 51.91F, 55.0F, 58.27F, 61.74F, 65.38F,
            69.2413F, 73.3612F, 77.7262F, 82.3509F, 87.2508F, 92.4422F, 97.9425F, 103.77F, 109.944F, 116.486F, 123.417F, 130.76F,
            138.541F, 146.784F, 155.517F, 164.771F, 174.575F, 184.962F, 195.967F, 207.627F, 219.981F, 233.07F, 246.937F, 261.63F,
            277.81F, 293.66F, 311.13F, 329.63F, 349.23F, 369.99F, 392.0F, 415.3F, 440.0F, 466.16F, 493.88F, 523.31F, 554.447F,
            587.437F, 622.389F, 659.421F, 698.657F, 740.227F, 784.27F, 830.934F, 880.375F, 932.757F, 988.256F, 1047.1F, 1109.4F,
            1175.41F, 1245.35F, 1319.45F, 1397.95F, 1481.13F, 1569.26F, 1662.63F, 1761.56F, 1866.37F, 1977.42F, 2095.1F, 2219.76F,
            2351.83F, 2491.77F, 2640.03F, 2797.11F, 2963.54F, 3139.87F, 3326.69F, 3524.63F, 3734.34F, 3956.54F, 4186.01F, 4434.92F,
            4698.64F, 4978.03F};



    /**
     * Ignores input until a lyric is loaded and while hidden; second / 100 is the frequency passed
     * to pitchToNote, and the result reaches the UI thread through post.
     */
    @Override
    public void accept(Integer first, Integer second) {
        if (!isLyricLoaded() || getVisibility() != View.VISIBLE) {
            return;
        }
        int pitch = pitchToNote(second / 100f);
        post(new PitchUpdateTask(this, pitch));
    }
}
