/*
 * Draws one centred lyric line for the current playback time. setLyricFile parses a file into
 * sentences and resets the position, and updateTime, called as playback advances, stores the time
 * and picks the sentence. onDraw then paints that sentence twice under complementary clips, so the
 * part already sung shows in the highlight paint and the rest in the plain paint. The sung width
 * comes from LyricMultlineView.sungWidth, which the multi-line view also uses.
 */
package com.fenvovan.songlyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.List;

/**
 * One-line lyric view of the player bar: shows the sentence sung at the current time, centred,
 * with its sung part painted in the highlight colour word by word.
 */
public class LyricOnelineView extends View {
    private final Paint textPaint = new Paint();
    private final Paint highlightPaint = new Paint();
    private List<LyricSentence> sentences;
    private int currentTime;
    /**
     * -1 means no sentence has started yet, and onDraw then draws nothing.
     */
    private int currentIndex = -1;

    public LyricOnelineView(Context context) {
        super(context);
        initPaints();
    }

    public LyricOnelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 14 density-independent pixels turned into screen pixels, e.g. 42 px at density 3.
        float textSize = 14 * getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SERIF);
        // The highlight paint copies size, typeface and anti-aliasing so both halves of the line
        // match exactly; only the colour differs.
        highlightPaint.set(textPaint);
        highlightPaint.setColor(Color.argb(0xFF, 0x26, 0xF3, 0xA8));
    }

    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        // Both paints get the same shadow so the sung and unsung halves look alike.
        textPaint.setShadowLayer(radius, dx, dy, shadowColor);
        highlightPaint.setShadowLayer(radius, dx, dy, shadowColor);
    }

    /**
     * Parses the lyric file in word mode; an unreadable file leaves the view empty.
     */
    public void setLyricFile(File file) {
        LyricParser parser = new LyricParser();
        boolean valid = parser.loadSentences(file, true);
        sentences = valid ? parser.getSentences() : null;
        currentIndex = -1;
        currentTime = 0;
        invalidate();
    }

    /**
     * Moves to the sentence sung at timeMs: the last one started at or before it. Redraws when the
     * sentence changed or redraw is set.
     */
    public void updateTime(int timeMs, boolean redraw) {
        currentTime = timeMs;
        List<LyricSentence> lines = sentences;
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // Starts at -1 so a time before the first sentence selects none: with starts 1000 and
        // 5000, time 500 gives -1, 4000 gives 0 and 6000 gives 1. The scan stops at the first
        // later start, so it relies on sentences being in start order.
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startTime <= timeMs) {
                index = i;
            } else {
                break;
            }
        }
        boolean changed = index != currentIndex;
        currentIndex = index;
        // The sweep moves within a sentence, so callers pass redraw to repaint while the sentence
        // stays the same.
        if (changed || redraw) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LyricSentence> lines = sentences;
        int index = currentIndex;
        if (lines == null || index < 0 || index >= lines.size()) {
            return;
        }
        LyricSentence sentence = lines.get(index);
        String text = sentence.text;
        if (text == null || text.trim().length() == 0) {
            return;
        }
        float width = textPaint.measureText(text);
        float x = (getWidth() - width) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text box vertically; ascent is negative, so with height 40, ascent -14 and
        // descent 4 the baseline is (40 - 4 + 14) / 2 = 25.
        float y = (getHeight() - fm.descent - fm.ascent) / 2f;
        float sung = LyricMultlineView.sungWidth(sentence, text, currentTime, textPaint);

        canvas.save();
        // Right of the split: the unsung part in the plain paint.
        canvas.clipRect(x + sung, 0, getWidth(), getHeight());
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
        if (sung > 0) {
            canvas.save();
            // Left of the split: the sung part drawn in the highlight colour, skipped while
            // nothing is sung.
            canvas.clipRect(0, 0, x + sung, getHeight());
            canvas.drawText(text, x, y, highlightPaint);
            canvas.restore();
        }
    }
}
