/*
 * Shows a vertically scrolling lyric list with the current line highlighted karaoke-style.
 * loadLyric or loadLyricRange parse a file through LyricParser into lyrics; once the width is
 * known, layoutLines builds one LyricLine per sentence with a stacked top offset. Playback calls
 * scrollToTime, which picks the line whose end lies after the time and animates scrollY to that
 * line. That call also fires onLineChanged on a line change and LrcEndListener once the last line
 * has ended. onDraw paints passed lines, the current line and upcoming lines. Touch input goes to
 * FlingTracker, and onScroll, onFling and computeScroll move currentLineIndex in whole line steps
 * and report the line's start to SeekListener.
 */
package com.fenvovan.songlyric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.fenvovan.R;
import com.fenvovan.util.CommonUtils;

import java.io.File;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class LyricView extends View implements FlingTracker.FlingListener {
	private int currentTextSize;
	private int normalTextSize;
	private int normalLineHeight;
	private int lineGap;
	protected boolean lyricValid;
	/**
	 * One laid-out line per sentence, indexed like lyrics; set to null on each parse and rebuilt
	 * by layoutLines.
	 */
	private LyricLine lineViews[];
	private int currentTime;
	private int preludeSeconds = 0;
	private int durationMs = 0;

	protected List<LyricSentence> lyrics = null;
	/**
	 * Filled by drawKaraoke with the current line's bounds; the scroll code uses its top and
	 * bottom to decide when to change line.
	 */
	private Rect lineRect = new Rect();
	private int strokeWidth;
	private int viewWidth;
	private int firstLineTop;
	private boolean flinging;
	/**
	 * Last time reported to seekListener from computeScroll; setFlingOver sets it back to -1 so
	 * the same time can be reported again.
	 */
	private int lastSeekTime = -1;
	private int lastMeasuredHeight;
	private SeekListener seekListener;
	private LrcEndListener lrcEndListener;
	private int linesAbove = 1; // lines before current line
	private int fixedLineCount = -1; // fixed lines
	private int contentHeight;
	private int lineStep; // line height plus gap
	private int visibleCount; // visible lines
	private int currentLineHeight; // current line height
	private Paint currentTextPaint, normalTextPaint, passedTextPaint;
	protected Paint highlightTextPaint;
	private int smallGap;

	protected int currentLineIndex, pendingIndex;
	private FlingTracker scrollHelper;
	private boolean scrollEnabled; // allowed to scroll or not
	private boolean drawByWord = true;
	private int noLyricY;	
	private boolean showPrevious = true;
	private boolean lyricSync = true; // while false, scrollToTime leaves the lines where they are

	public LyricView(Context context) {
		super(context);
		initView(context);
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setWillNotDraw(false);
		Resources res = getResources();
		// These locals shadow the size fields until they are copied at the end of setup.
		int currentTextSize = (int) res.getDimension(R.dimen.lyric_current_text_size);
		int normalTextSize = (int) res.getDimension(R.dimen.lyric_normal_text_size);
		strokeWidth = 2;
		
		scrollHelper = new FlingTracker(context);
		scrollHelper.setListener(this);
		noLyricY = CommonUtils.dpToPx(context, 80);

		highlightTextPaint = createPaint(currentTextSize);
		currentTextPaint = createPaint(currentTextSize);
		normalTextPaint = createPaint(normalTextSize);
		this.normalTextSize = normalTextSize;
		this.currentTextSize = currentTextSize;
		FontMetrics fr = normalTextPaint.getFontMetrics();
		normalLineHeight = (int) (fr.descent - fr.ascent);
		lineGap = CommonUtils.dpToPx(context, 10);
		smallGap = CommonUtils.dpToPx(context, 6);
		// Vertical distance between normal lines, e.g. height 40 and gap 26 give 66.
		lineStep = normalLineHeight + lineGap;

		fr = highlightTextPaint.getFontMetrics();
		currentLineHeight = (int) (fr.descent - fr.ascent);

		// setBaseColor also creates passedTextPaint, which setColors and drawPreviousLines use.
		setBaseColor(Color.WHITE);
	}

	private void parseLyric(File file, boolean wordMode, boolean ignoreFloatPart) {
		LyricParser lp = new LyricParser();
		lp.setSplitLongGaps(ignoreFloatPart);
		this.lyricValid = lp.loadSentences(file, wordMode);
		this.lyrics = lp.getSentences();
		this.durationMs = lp.getStartTime();
		// Dropping the old lines makes layoutLines allocate an array sized for the new sentence
		// count.
		lineViews = null;
	}

	private void layoutLines() {

		synchronized (this) {
			List<LyricSentence> lyrics = this.lyrics;

			if (lyrics == null || lyrics.size() <= 0)
				return;

			int count = lyrics.size();
			if (lineViews == null)
				lineViews = new LyricLine[count];

			TextPaint tp = new TextPaint(normalTextPaint);
			int top = linesAbove * lineStep + lineGap + getPaddingTop();
			firstLineTop = top;
			// Lines use 74% of the width, centered, e.g. width 1000 gives 740 px wide at left 130.
			int lineWidth = (int) (viewWidth * 0.74f);
			int left = (viewWidth - lineWidth) / 2;

			for (int i = 0; i < count; i++) {
				LyricSentence sentence = lyrics.get(i);
				String line = sentence.text;
				LyricLine lineView = new LyricLine();
				lineView.createLayout(line, tp, lineWidth);
				lineView.paddingTop = top;
				lineView.left = left;
				lineView.words = sentence.words;
				lineView.text = line;

				lineViews[i] = lineView;
				// Tops accumulate from each line's wrapped height, so a multi-row sentence pushes
				// every later line down.
				top += lineView.getTextHeight() + lineGap;
			}
		}
	}

	private Paint hintPaint = null;

	public void drawNoLyricHint(Canvas canvas) {
		if (hintPaint == null) {
			hintPaint = new Paint();
			hintPaint.setColor(getResources().getColor(R.color.fontcolor_yellow));
			hintPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fontsize_m));
			hintPaint.setAntiAlias(true);
			hintPaint.setTypeface(Typeface.SERIF);
		}

		String text = getResources().getString(R.string.no_lyric);
		Rect r = measureText(text, hintPaint);
		int centerX = getWidth() / 2 - r.width() / 2;
		canvas.drawText(text, centerX, noLyricY, hintPaint);
	}

	@Override
	public void computeScroll() {
		if (scrollHelper == null)
			return;
		// advanceFling hands back the scroller while a motion is running and null once it has
		// stopped.
		OverScroller scroller = scrollHelper.advanceFling();
		if (scroller != null) {
			int curX = getScrollX();
			int curY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			if (!(curX == x && curY == y)) {
				scrollTo(x, y);
				if (flinging) {
					int deltaLines = 0;
					// Scrolling past the current line's band is turned into whole lines, e.g.
					// lineRect 200–250 and step 66 give a band of 134–184, and y 300 moves (300 -
					// 134) / 66 = 2 lines on.
					int minAdjust = lineRect.top - lineStep;
					int maxAdjust = lineRect.bottom - lineStep;
					if (y > maxAdjust) {
						deltaLines = (y - minAdjust) / lineStep;
					} else if (y < minAdjust) {
						deltaLines = (y - maxAdjust) / lineStep;
					}
					currentLineIndex += deltaLines;
					int count = lyrics.size();
					if (currentLineIndex >= count) {
						currentLineIndex = count - 1;
					} else if (currentLineIndex < 0) {
						currentLineIndex = 0;
					}
					// The time snaps to the start of the line now in the current slot, so a later
					// seek lands on a line start.
					currentTime = lyrics.get(currentLineIndex).startTime;
				}
			}
			invalidate();
		} else if (flinging && seekListener != null && lastSeekTime != currentTime) {
			lastSeekTime = currentTime;
			seekListener.seekTo(currentTime);
		}
	}

	protected int getLineHeight(int index) {
		return (index == currentLineIndex) ? currentLineHeight : normalLineHeight;
	}

	protected int getLineWidth(int index) {
		// The current line is drawn at a larger size, so its width comes from lineRect rather than
		// the layout.
		return (index == currentLineIndex) ? (lineRect.right - lineRect.left) : lineViews[index].getTextWidth();
	}

	public int getLineTop(int index) {
		// Gives the scrollY at which this line sits in the current-line slot.
		return lineViews[index].getTextTop() - firstLineTop;
	}

	protected int getLineBottom(int index) {
		return (index == currentLineIndex) ? lineRect.bottom : lineViews[index].getTextBottom();
	}

	public void setBaseColor(int color) {
		setLineColor(color, true);
	}

	public void setColors(int normalColor, int currentColor, int highlightColor, int passedColor) {
		normalTextPaint.setColor(normalColor);
		currentTextPaint.setColor(currentColor);
		highlightTextPaint.setColor(highlightColor);
		passedTextPaint.setColor(passedColor);
	}

	public void scrollToTime(int timeMs) {
		if (!lyricValid || !lyricSync)
			return;
		OverScroller scroller = scrollHelper.getScroller();
		// Time updates are ignored while the user drags or flings; with showPrevious off, a time
		// earlier than the current one is ignored too.
		if (isScrollAnimating() || lineViews == null || (!this.showPrevious && timeMs < this.currentTime))
			return;
		int firstLine = this.currentTime > timeMs ? 0 : this.currentLineIndex;
		int lineIndex = findLineIndex(timeMs, firstLine);
		currentTime = timeMs;
		if (lineIndex != this.currentLineIndex && lineIndex >= 0) {
			int dy = getLineTop(lineIndex) - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, dy, 600);
			this.currentLineIndex = lineIndex;

			//if previous was the last line, reset line ended
        	if(currentLineIndex < lyrics.size() - 1)
        		lineEndTime = 0;

			onLineChanged();
			invalidate();
		} else {
			invalidate();

			// End detection runs only when the line did not change and only on the last line past
			// index 0. Its end comes from the last word's endTime or else the sentence's endTime.
			// A nonzero lineEndTime marks the event as already fired, so the listener runs once
			// until a line change resets it.
			if(lrcEndListener != null && lineEndTime == 0 && lyrics != null && currentLineIndex > 0){
				if(currentLineIndex == lyrics.size() - 1){
					LyricSentence ls = lyrics.get(lyrics.size() - 1);
					if(ls != null){
						int endTime = 0;
						if(ls.words != null && ls.words.size() > 0){
							LyricWord lw = ls.words.get(ls.words.size() - 1);
							if(lw != null)
								endTime = lw.endTime;
						}else
							endTime = ls.endTime;
							
	        			if(endTime > 0 && currentTime > endTime){
	        				lineEndTime = endTime;
		        			lrcEndListener.onLrcEnd();
	        			}
	        			else
	        				lineEndTime = 0;
					}
				}
			}
		}
	}

	private int lineEndTime = 0;

	/**
	 * Find the latest playable line by timeMs. The startLine can be any value before the line to find. It's just used to
	 * speed up only.
	 */
	private int findLineIndex(int timeMs, int startLine) {
		List<LyricSentence> lyrics = this.lyrics;
		if (lyrics == null || lyrics.isEmpty()) {
			return -1;
		}
		int count = lyrics.size();
		// Returns the first line whose end is after timeMs, or the last line when none is, e.g.
		// ends 2000/4000/6000 give 1 for 3000 and 2 for 7000; returns -1 when empty.
		for (; startLine < count; startLine++) {
			LyricSentence lineView = lyrics.get(startLine);
			if (lineView.endTime > timeMs)
				return startLine;
		}
		return startLine >= count ? (count - 1) : 0;
	}

	public void setShowPrevious(boolean showPrevious) {
		this.showPrevious = showPrevious;
	}

	protected void drawNextLines(Canvas canvas) {
		int leftLines = lyrics.size() - currentLineIndex - 1;
		if (leftLines <= 0)
			return;
		int bottomLine = visibleCount < leftLines ? (visibleCount + currentLineIndex) : lyrics.size() - 1;
		LyricLine lineView = lineViews[currentLineIndex];
		// Later lines shift down by the extra height of each row of the enlarged current line,
		// e.g. 2 rows × (50 - 40) = 20 px.
		int y = lineView.getLineCount() * (currentLineHeight - normalLineHeight);
		for (int i = currentLineIndex + 1; i <= bottomLine; i++) {
			lineView = lineViews[i];
			drawLine(canvas, y, i, lineView);
		}
	}

	protected void drawPreviousLines(Canvas canvas) {
		if (currentLineIndex <= 0)
			return;
		// At most linesAbove passed lines are drawn, nearest first.
		int firstLine = currentLineIndex - linesAbove;
		if (firstLine < 0)
			firstLine = 0;
		int w = getWidth();
		LyricLine lineView;
		for (int i = currentLineIndex - 1; i >= firstLine; i--) {
			lineView = lineViews[i];
			drawLineWithPaint(canvas, 0, i, lineView, passedTextPaint);
		}
	}

	protected void drawCurrentLine(Canvas canvas) {
		if (currentLineIndex >= lyrics.size()) {
			return;
		}
		LyricLine lineView = lineViews[currentLineIndex];
		if (lineView.text == null || lineView.text.length() == 0) {
			return;
		}
		
		int extraHeight = (currentLineHeight - normalLineHeight);
		int w = getWidth();
		// Word-by-word progress is turned off while scrolling or flinging and when the time is 0.
		boolean drawByWord = this.drawByWord && !isScrollAnimating() && currentTime != 0;
		lineView.drawKaraoke(canvas, currentTextPaint, highlightTextPaint, extraHeight, currentTime, w, drawByWord,
				lineRect);
	}

	protected void drawLine(Canvas canvas, int y, int lineIndex, LyricLine lineView) {
		drawLineWithPaint(canvas, y, lineIndex, lineView, normalTextPaint);
	}

	private void drawLineWithPaint(Canvas canvas, int y, int lineIndex, LyricLine lineView, Paint linePaint) {
		String text = lineView.text;
		if (CommonUtils.isNullOrEmpty(text)) {
			return;
		}
		// Only the paint's color is passed on; the line draws with its own layout.
		lineView.drawColored(canvas, y, linePaint.getColor());
	}

	public boolean isScrollAnimating() {
		OverScroller scroller = scrollHelper.getScroller();
		// With no scroller, drag state 1 or a fling in progress, the view counts as animating,
		// which blocks scrollToTime.
		return scroller == null || scrollHelper.getDragState() == 1 || flinging;
	}

	public void setDrawByWord(boolean drawByWord) {
		this.drawByWord = drawByWord;
	}

	public boolean loadLyricRange(File file, int startTime, int endTime) {
		parseLyric(file, false, false);
        if(lyricValid){  //remove unused lyrics
        	// Drops sentences ending at or before startTime, and those starting at or after
        	// endTime when endTime is positive. The i-- before i++ keeps the index in place after
        	// a removal, so no sentence is skipped.
        	int i = 0;
        	while( i < lyrics.size()){
        		LyricSentence ls = lyrics.get(i);
        		int end = ls.endTime; 
            	if( end <= startTime)
            		lyrics.remove(i--);
            	else if(ls.startTime >= endTime && endTime > 0)
            		lyrics.remove(i--);
            	i++;
        	}
        }        
		// Without a width yet, layout is left to onMeasure.
		if (viewWidth > 0) {
			layoutLines();
		}
		// A range has no prelude to skip (clip takes never offer it), so an earlier load's value is
		// cleared.
		this.preludeSeconds = 0;
		return lyricValid;
	}
	
	public boolean loadLyric(File file) {
		return loadLyric(file, false, false);
	}

	public boolean loadLyric(File file, boolean useWordMode, boolean ignoreFloat) {
		parseLyric(file, useWordMode, ignoreFloat);

		List<LyricSentence> lyrics = this.lyrics;
		if (lyrics != null && lyrics.size() > 0) {
			if (viewWidth > 0) {
				layoutLines();
			}
		}
		// The parser's time converted to seconds, minus 3, e.g. 15000 ms gives 12.
		this.preludeSeconds = this.durationMs / 1000 - 3;
		return lyricValid;
	}

	public int getLyricSize() {
		if (this.lyrics == null)
			return 0;

		return this.lyrics.size();
	}

	public int getPreludeSeconds() {
		return this.preludeSeconds;
	}

	@Override
	public void onFling(OverScroller scroller, int velocityX, int velocityY) {
		// A zero-velocity fling still marks flinging and seeks to the current time at once.
		if (lineViews == null || lineViews.length == 0 || velocityY == 0) {
			if (velocityY == 0) {
				flinging = true;
				if (seekListener != null) {
					seekListener.seekTo(currentTime);
				}
			}
			return;
		}
		// Reduced to a sixth and negated to turn finger speed into scroll speed, e.g. -1200
		// becomes 200.
		velocityY = 0 - velocityY / 6;
		LyricLine lastLine = lineViews[lineViews.length - 1];
		// Same scroll limit as onScroll: the bottom of the last line minus one line step.
		int maxDistance = lastLine.getTextTop() + lastLine.getTextHeight() - lineStep;
		scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, maxDistance, 0, 0);
		flinging = true;
		invalidate();
	}

	private Paint createPaint(float textSize) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(strokeWidth);
		paint.setShadowLayer(5F, 1.5f, 1.5f,  Color.parseColor("#515151"));
		return paint;
	}

	public interface SeekListener {
		public void seekTo(int timeMs);
	}

	public void setOnSeekToTimeListener(SeekListener listener) {
		this.seekListener = listener;
	}

	public interface LrcEndListener {
		public void onLrcEnd();
	}

	public void setLrcEndingListener(LrcEndListener listener) {
		this.lrcEndListener = listener;
	}
	
	/**
	 * Hook for subclasses, called after scrollToTime moves to a new line.
	 */
	protected void onLineChanged() {
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollHelper != null) {
			scrollHelper.release();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!lyricValid) {
			drawNoLyricHint(canvas);
			return;
		}
		if (lyrics == null || lineViews == null) {
			return;
		}
		if (showPrevious) {
			drawPreviousLines(canvas);
		}
		drawCurrentLine(canvas);
		drawNextLines(canvas);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedLineCount <= 0) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (height != lastMeasuredHeight) {
				lastMeasuredHeight = height;
				int contentHeight = currentLineHeight + lineGap;
				contentHeight += linesAbove * lineStep;
				contentHeight = height - contentHeight;
				int panelLines = (int) Math.ceil(contentHeight / (float) lineStep) + 2;
				visibleCount = panelLines;
				height = currentLineHeight + (linesAbove + visibleCount - 2) * lineStep - normalLineHeight;
				this.contentHeight = height;
			} else
				height = this.contentHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			// Fixed mode: height is the current line plus a gap, plus (linesAbove + fixed count)
			// steps, plus padding.
			visibleCount = this.fixedLineCount;
			int height = currentLineHeight + lineGap;
			height += (linesAbove + visibleCount) * lineStep;
			height += getPaddingBottom() + getPaddingTop();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Lines are laid out again only when the width changes, since layoutLines depends on
		// viewWidth.
		if (viewWidth != width) {
			viewWidth = width;
			layoutLines();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without scrolling enabled or a valid lyric, events get default handling; otherwise
		// FlingTracker consumes all of them.
		if (!scrollEnabled || !lyricValid) {
			return super.onTouchEvent(event);
		}
		scrollHelper.onTouchEvent(event);
		return true;
	}

	@Override
	public void onScroll(int dx, int dy) {
		if (lineViews == null || lineViews.length == 0) {
			return;
		}
		int x = getScrollX();
		int y = getScrollY() + dy;
		int lineAdjust = 0;
		LyricLine lastLine = lineViews[lineViews.length - 1];
		int maxScroll = lastLine.getTextTop() + lastLine.getTextHeight() - lineStep;
		// Clamps y to the range 0 to maxScroll.
		if (y > 0) {
			if (y > maxScroll) {
				y = maxScroll;
			}
		} else {
			y = 0;
		}
		// Same band-to-lines conversion as computeScroll, applied to each drag step.
		int minAdjust = lineRect.top - lineStep;
		int maxAdjust = lineRect.bottom - lineStep;
		if (y > maxAdjust) {
			lineAdjust = (y - minAdjust) / lineStep;

		} else if (y < minAdjust) {
			lineAdjust = (y - maxAdjust) / lineStep;
		}
		currentLineIndex += lineAdjust;
		int count = lyrics.size();
		if (currentLineIndex >= count) {
			currentLineIndex = count - 1;
		} else if (currentLineIndex < 0) {
			currentLineIndex = 0;
		}
		currentTime = lyrics.get(currentLineIndex).startTime;
		scrollTo(x + dx, y);
	}

	public int getCurrentLineIndex() {
		return currentLineIndex;
	}

	public String getCurrentLine() {
		if (lyrics == null || lyrics.size() <= 0)
			return null;

		if (currentLineIndex >= lyrics.size())
			return null;

		return lyrics.get(currentLineIndex).text;
	}

	public void setFlingOver() {
		// Clearing lastSeekTime allows the next fling to report even the same time, and
		// scrollToTime resyncs now that flinging is false.
		flinging = false;
		lastSeekTime = -1;
		scrollToTime(currentTime);
	}

	public void setLineColor(int lineColor, boolean sameLine) {
		int red = Color.red(lineColor);
		int green = Color.green(lineColor);
		int blue = Color.blue(lineColor);
		// The passed-line color keeps the RGB at alpha 179, about 70% opacity.
		int passedLineColor = Color.argb(179, red, green, blue);
		setHighlightColors(passedLineColor, lineColor, sameLine);
	}

	public void setHighlightColors(int normalLineColor, int highlightColor, boolean sameLine) {
		normalTextPaint.setColor(normalLineColor);
		currentTextPaint.setColor(highlightColor);
		// With sameLine, the highlight and passed paints get fixed colors, the passed one at alpha
		// 170; otherwise passed lines match normal lines and the highlight uses the argument.
		if (sameLine) {
			highlightTextPaint.setColor(Color.argb(255, 240, 56, 73));
			// Created lazily here; initView's setBaseColor call makes the first one.
			if (passedTextPaint == null) {
				passedTextPaint = createPaint(normalTextSize);
				passedTextPaint.setAntiAlias(true);
			}
			passedTextPaint.setColor(Color.argb(170, 240, 56, 73));
		} else {
			if (passedTextPaint == null) {
				passedTextPaint = new Paint(normalTextPaint);
			}
			passedTextPaint.setColor(normalTextPaint.getColor());
			highlightTextPaint.setColor(highlightColor);
		}
	}

	public static Rect measureText(String text, Paint paint) {
		return measureText(text, paint, null);
	}

	public static Rect measureText(String text, Paint paint, Rect r) {
		if (r == null) {
			r = new Rect();
		}
		paint.getTextBounds(text, 0, text.length(), r);
		return r;
	}

	public void setLineLayout(int linesAbove, int fixedLineCount) {
		int oldValue = this.linesAbove;
		this.linesAbove = linesAbove < 0 ? 1 : linesAbove;
		this.fixedLineCount = fixedLineCount;
		if (oldValue != linesAbove) {
			layoutLines();
		}
	}

	public void setLyricSync(boolean sync) {
		lyricSync = sync;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void reset() {
		// Animates back to the top when scrolled down and zeroes time and indexes; the loaded
		// lyrics stay.
		OverScroller scroller = scrollHelper.getScroller();
		if (scroller != null) {
			if (getScrollY() > 0) {
				scroller.startScroll(getScrollX(), getScrollY(), 0, -this.getScrollY(), 600);
			}
		}
		this.currentTime = 0;
		this.currentLineIndex = 0;
		this.pendingIndex = 0;
	}

	public void setIsValid(boolean flag) {
		this.lyricValid = flag;
	}
}
