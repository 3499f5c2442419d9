/*
 * Holds one lyric line's text, its timed words and a StaticLayout that wraps the text centered to
 * a width. createLayout must run before drawColored or drawKaraoke, because both use the layout
 * directly, while the size getters return 0 until it exists. drawColored paints the whole layout
 * in one color. drawKaraoke draws each wrapped line centered in the base paint, then overpaints
 * the part already sung in the selected paint, using word times to find where the highlight ends.
 */
package com.fenvovan.songlyric;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.List;

public class LyricLine {
	public int left;
	public String text;
	/**
	 * drawKaraoke treats running sums of word text lengths as character offsets into text, so the
	 * words should spell out text in order.
	 */
	public List<LyricWord> words;
	/**
	 * Vertical offset added to the layout's line positions by the getters and by both draw
	 * methods.
	 */
	public int paddingTop;
    private StaticLayout layout;

	/**
	 * Replaces any earlier layout; line count and heights come from wrapping text at
	 * wrapContentWidth with single spacing and no extra padding.
	 */
	public void createLayout(String text, TextPaint textPaint, int wrapContentWidth) {
		layout = new StaticLayout(text, textPaint, wrapContentWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
	}

	/**
	 * Only the first wrapped line is used, so for multi-line text this is the bottom of line one,
	 * not of the whole block.
	 */
	public int getTextBottom() {
		if (layout == null)
			return 0;
		return paddingTop + layout.getLineBottom(0);
	}

	public int getTextHeight() {
		if (layout == null)
			return 0;
		return layout.getHeight();
	}

	public int getLineCount() {
		if (layout == null)
			return 0;
		return layout.getLineCount();
	}

	public int getTextTop() {
		if (layout == null)
			return 0;
		return paddingTop + layout.getLineTop(0);
	}

	/**
	 * The color stays set on the layout's paint after the call; only the canvas translation is
	 * undone by restore.
	 */
	public void drawColored(Canvas canvas, int paddingTop, int color) {
		canvas.save();
		canvas.translate(left, paddingTop + this.paddingTop);
		layout.getPaint().setColor(color);
		layout.draw(canvas);
		canvas.restore();
	}

	/**
	 * With progressive false only the base text is drawn. textBounds is passed to the measurement
	 * of the first wrapped line only.
	 */
	public void drawKaraoke(Canvas canvas, Paint currentPaint, Paint selectedPaint, int spacing, int time, int width, boolean progressive, Rect textBounds) {
		int lineCount = layout.getLineCount();
		int wordCount = words.size();
		// index of the word being sung, text length up to its end and up to its start
		int wordIndex = 0;
		int selectBegin = 0;
		int sliceStart = 0;
		// Example: words Hel (0 to 500) and lo (500 to 1000) at time 700 end the loop with
		// wordIndex 1, sliceStart 3 and selectBegin 5; once time is past every word, wordIndex
		// equals wordCount and selectBegin is the total word length.
		if (progressive) {
			while (wordIndex < wordCount) {
				LyricWord word = words.get(wordIndex);
				selectBegin += word.text.length();
				if (time <= word.endTime) {
					break;
				}
				wordIndex++;
				sliceStart = selectBegin;
			}
		}

		int paddingTop = this.paddingTop;
		int charCount = 0;
		// charCount and endCharCount are this wrapped line's start and end offsets in text, kept
		// in step with the word-length offsets above.
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
			int start = layout.getLineStart(lineIndex);
			int end = layout.getLineEnd(lineIndex);
			int endCharCount = charCount + (end - start);

			Rect bounds = lineIndex == 0 ? textBounds : null;
			Rect rect = LyricView.measureText(text.substring(start, end), currentPaint, bounds);
			int measureWidth = rect.right - rect.left;
			// Centers the measured text, e.g. width 400 and measured width 300 give left 50.
			int left = (width - measureWidth) / 2;

			int measureHeight = rect.bottom - rect.top;
			// The baseline sits one measured height below this line's layout top, shifted by the
			// local padding, which has grown by spacing for each earlier line.
			int bottom = layout.getLineTop(lineIndex) + paddingTop + measureHeight;
			rect.left = left;
			rect.right = measureWidth + left;
			rect.top = bottom - measureHeight;
			rect.bottom = bottom;
			canvas.drawText(text.substring(start, end), left, bottom, currentPaint);

			// bottom is already fixed, so the extra spacing only moves the lines after this one.
			paddingTop += spacing;
			if (progressive) {
				// This line ends before the current word's end, so it holds finished words and
				// possibly the start of the current one.
				if (endCharCount < selectBegin) {
					if (wordIndex < wordCount) {
						LyricWord word = words.get(wordIndex);
						// The current word has not started, so only the finished words on this
						// line are highlighted, up to the word's start or the line end.
						if (time <= word.startTime) {
							if (sliceStart > charCount) {
								canvas.drawText(text.substring(charCount, Math.min(sliceStart, endCharCount)), left, bottom, selectedPaint);
							}
						} else {
							// The unsung width is the share of the word's time still left times
							// its width, e.g. a word from 1000 to 1400 measuring 80 px at time
							// 1100 leaves 0.75 × 80 = 60 px.
							float measuredWidth = selectedPaint.measureText(word.text);
							float remainingWidth = (float) (word.endTime - time);
							int wordEnd = word.endTime;
							int wordStart = word.startTime;
							remainingWidth /= wordEnd - wordStart;
							remainingWidth *= measuredWidth;
							// remainingWidth is compared with the character count between this
							// line's end and the word's end; when it is larger, the highlight is
							// clipped to end remainingWidth short of the width from this line's
							// start through the word's end, otherwise the whole line is
							// highlighted.
							if (remainingWidth > selectBegin - endCharCount && selectBegin <= text.length()) {
								float measureText = selectedPaint.measureText(text, charCount, selectBegin);
								canvas.save();
								canvas.clipRect(0.0f, rect.top, (measureText + 0.0f) - remainingWidth + left, bottom + measureHeight);
								canvas.drawText(text.substring(start, end), left, bottom, selectedPaint);
								canvas.restore();
							} else {
								canvas.drawText(text.substring(start, end), left, bottom, selectedPaint);
							}
						}
					} else {
						// No current word is left, so the whole line is highlighted.
						canvas.drawText(text.substring(start, end), left, bottom, selectedPaint);
					}
				} else if (endCharCount >= selectBegin) {
					if (wordIndex < wordCount) {
						LyricWord word = words.get(wordIndex);
						if (charCount < selectBegin) {
							if (time <= word.startTime) {
								if (sliceStart > charCount) {
									canvas.drawText(text.substring(charCount, sliceStart), left, bottom, selectedPaint);
								}
							} else {
								// Example: 150 px from line start to word end, a 60 px word and
								// half its time gone give clipRight 150 - 30 = 120, so the left
								// 120 px are highlighted.
								float measuredWidth = 0.0f + selectedPaint.measureText(text, charCount, selectBegin);
								float wordWidth = selectedPaint.measureText(word.text);
								float remainingRatio = (float) (word.endTime - time);
								int wordEnd = word.endTime;
								int wordStart = word.startTime;
								remainingRatio /= wordEnd - wordStart;
								float clipRight = measuredWidth - (remainingRatio * wordWidth);
								canvas.save();
								canvas.clipRect(0.0f, rect.top, clipRight + left, bottom + measureHeight);
								canvas.drawText(text.substring(start, end), left, bottom, selectedPaint);
								canvas.restore();
							}
						}
					} else {
						// Every word has ended, so the whole line is highlighted.
						canvas.drawText(text.substring(start, end), left, bottom, selectedPaint);
					}
				}
			}
			charCount = endCharCount;
		}
	}

	/**
	 * Width of the first wrapped line only.
	 */
	public int getTextWidth() {
		if (layout == null)
			return 0;
		return (int) layout.getLineWidth(0);
	}
}
