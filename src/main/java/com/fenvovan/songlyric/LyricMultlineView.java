package com.fenvovan.songlyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovan.R;

import java.io.File;
import java.util.List;

/**
 * Karaoke lyric of lineCount rows: the sentence sung now on the first row, swept word by word in
 * textPaint, and the sentences after it below in upLinePaint. Subclasses hear sentence changes in
 * notifyRoleChange and can decorate rows in drawSentence and drawLineAvatar.
 */
public abstract class LyricMultlineView extends View {
    protected List<LyricSentence> sentences;
    protected Paint textPaint;
    protected Paint upLinePaint;
    protected int currentSentenceIndex;
    protected int lineCount = 2;
    // left x of the current row's text
    protected float textLeft;

    private final Paint normalPaint = new Paint();
    private final Rect rowRect = new Rect();
    private int currentTime;
    private int lineGap;

    public LyricMultlineView(Context context) {
        super(context);
        init();
    }

    public LyricMultlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float textSize = getResources().getDimension(R.dimen.lyric_current_text_size);
        normalPaint.setAntiAlias(true);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(Color.WHITE);
        normalPaint.setTypeface(Typeface.SERIF);
        textPaint = new Paint(normalPaint);
        textPaint.setColor(getResources().getColor(R.color.defined_blue));
        upLinePaint = new Paint(normalPaint);
        upLinePaint.setAlpha(150);
        lineGap = (int) (textSize / 2);
    }

    public boolean loadLyric(File file) {
        LyricParser parser = new LyricParser();
        boolean valid = parser.loadSentences(file, true);
        setSentences(valid ? parser.getSentences() : null);
        return valid;
    }

    public void setSentences(List<LyricSentence> sentences) {
        this.sentences = sentences;
        currentSentenceIndex = 0;
        currentTime = 0;
        invalidate();
    }

    /**
     * Moves to the last sentence started at or before timeMs and redraws; a new sentence is
     * reported through notifyRoleChange.
     */
    public void updateTime(int timeMs) {
        currentTime = timeMs;
        List<LyricSentence> lines = sentences;
        if (lines == null || lines.isEmpty()) {
            return;
        }
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startTime <= timeMs) {
                index = i;
            } else {
                break;
            }
        }
        if (index != currentSentenceIndex) {
            currentSentenceIndex = index;
            notifyRoleChange();
        }
        invalidate();
    }

    /**
     * Called after the current sentence changed.
     */
    protected void notifyRoleChange() {
    }

    private int rowHeight() {
        Paint.FontMetrics fm = normalPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + lineGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = rowHeight() * lineCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LyricSentence> lines = sentences;
        if (lines == null || lines.isEmpty() || currentSentenceIndex >= lines.size()) {
            return;
        }
        int step = rowHeight();
        int baseline = getPaddingTop() + step - lineGap - (int) Math.ceil(normalPaint.getFontMetrics().descent);
        rowRect.set(0, 0, getWidth(), getHeight());
        for (int row = 0; row < lineCount; row++) {
            int index = currentSentenceIndex + row;
            if (index >= lines.size()) {
                break;
            }
            LyricSentence sentence = lines.get(index);
            String text = sentence.text == null ? "" : sentence.text;
            int y = baseline + row * step;
            if (row == 0) {
                textLeft = (getWidth() - textPaint.measureText(text)) / 2f;
                drawSentence(canvas, sentence, (int) sungWidth(sentence, text, currentTime, textPaint), rowRect, y);
            } else {
                float left = (getWidth() - upLinePaint.measureText(text)) / 2f;
                canvas.drawText(text, left, y, upLinePaint);
                drawLineAvatar(canvas, y, index, left, upLinePaint);
            }
        }
    }

    /**
     * Draws the current sentence at baseline pos from textLeft: the first sp pixels in textPaint,
     * the rest in the plain colour, both clipped to r.
     */
    protected void drawSentence(Canvas canvas, LyricSentence sentence, int sp, Rect r, int pos) {
        String text = sentence.text;
        if (text == null || text.length() == 0) {
            return;
        }
        int split = (int) (textLeft + sp);
        canvas.save();
        canvas.clipRect(Math.max(split, r.left), r.top, r.right, r.bottom);
        canvas.drawText(text, textLeft, pos, normalPaint);
        canvas.restore();
        if (sp > 0) {
            canvas.save();
            canvas.clipRect(r.left, r.top, Math.min(split, r.right), r.bottom);
            canvas.drawText(text, textLeft, pos, textPaint);
            canvas.restore();
        }
    }

    /**
     * Draws the decoration of a row that is not the current one; nothing here.
     */
    protected void drawLineAvatar(Canvas canvas, int top, int index, float left, Paint paint) {
    }

    /**
     * Width of the sung part at time: the finished words plus the elapsed share of the word being
     * sung; without words the sentence is swept by time.
     */
    static float sungWidth(LyricSentence sentence, String text, int time, Paint paint) {
        List<LyricWord> words = sentence.words;
        if (words == null || words.isEmpty()) {
            int span = sentence.endTime - sentence.startTime;
            if (span <= 0 || time >= sentence.endTime) {
                return paint.measureText(text);
            }
            return paint.measureText(text) * Math.max(0, time - sentence.startTime) / span;
        }
        float done = 0;
        for (LyricWord word : words) {
            float wordWidth = paint.measureText(word.text == null ? "" : word.text);
            if (time >= word.endTime) {
                done += wordWidth;
            } else {
                if (time > word.startTime && word.endTime > word.startTime) {
                    done += wordWidth * (time - word.startTime) / (word.endTime - word.startTime);
                }
                break;
            }
        }
        return done;
    }
}
