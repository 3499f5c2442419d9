/*
 * Draws up to two lyric sentences, the one at currentIndex and the next, as karaoke text anchored
 * to the bottom of the view. Even indexes go left-aligned on an upper line and odd indexes
 * right-aligned on the bottom line, so consecutive sentences alternate rows. Callers write
 * sentences, currentTime and nextStartTime directly. onDraw then draws countdown dots and both
 * sentences. Each sentence is shrunk to fit the width, and the current word is found from
 * currentTime. The text is split at a pixel offset, painted with highlightPaint left of it and
 * textPaint right of it. Both paints share textSize, which fitTextBounds may lower during a draw.
 */
package com.fenvovan.songlyric;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovan.R;
import com.utils.AppLog;

import java.util.List;

public class LyricTwolineView extends View {
	private final String TAG = "LrcView";
	/**
	 * Three dp in pixels, used as the side margin and bottom inset for both rows; fitTextBounds
	 * reserves it on both sides of the text.
	 */
	private final int leftMargin;
	
	/**
	 * Playback position in ms, compared against each word's startTime and endTime.
	 */
	public int currentTime;
	private int currentIndex = 0;	
	private boolean wordMode;
	private float textSize;
	public List<LyricSentence> sentences = null;

	private int viewWidth;
	private int viewHeight;

	/**
	 * Start time in ms of the upcoming sentence; drawStartPoints counts down toward it.
	 */
	public int nextStartTime = 0;

	Paint highlightPaint, textPaint;  
	
	public void setShadowLayer(float radius, float dx, float dy, int shadowColor){
		highlightPaint.setShadowLayer(radius, dx, dy, shadowColor);
		textPaint.setShadowLayer(radius, dx, dy, shadowColor);
	}
	
	public LyricTwolineView(Context context) {
		super(context);
		leftMargin = dpToPx(getContext(), 3);
		initPaints();
	}

	public LyricTwolineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftMargin = dpToPx(getContext(), 3);
		initPaints();
	}

	/**
	 * dp -> px
	 */
	public static int dpToPx(Context context, int dps) {
		try{
		    float scale = context.getResources().getDisplayMetrics().density;
		    // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 2.625 gives 7.875 +
		    // 0.5, truncated to 8.
		    return (int) (dps * scale + 0.5f);
		}catch (Resources.NotFoundException e) {
			return 0;
		}
	}
	
	private void clearLayer(Canvas canvas){
		Canvas scratchCanvas = new Canvas();
		Paint paint = new Paint();

		final PorterDuffXfermode MODE_BY = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		paint.setXfermode(MODE_BY);
		scratchCanvas.drawPaint(paint);
		final PorterDuffXfermode MODE_NORMAL = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		paint.setXfermode(MODE_NORMAL);

	}
	
	private void drawClippedText(Canvas canvas, String text, int x, int y, int offset){ // for x range [x + offset, w] , draw with textPaint
		// save/restore keeps the clip from leaking into the next draw on the same canvas.
		canvas.save();
		canvas.clipRect( x + offset, 0, getWidth(), getHeight());
		canvas.drawText(text, x, y, textPaint);		
		canvas.restore();
	}
	
	private void drawHighlightedText(Canvas canvas, String text, int x, int y, int offset){
		canvas.save();
    	// The complement of drawClippedText's clip, so the two halves meet at x + offset without
    	// overlapping.
    	canvas.clipRect( 0, 0, x + offset, getHeight());
    	canvas.drawText(text, x, y, highlightPaint);
    	canvas.restore();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if( wordMode)
			drawStartPoints(canvas);
		
		if(currentIndex >= 0){
			drawSentence(canvas, currentIndex);
			// The following sentence is drawn as well; drawSentence returns quietly when the index
			// is past the end of the list.
			drawSentence(canvas, currentIndex + 1);
		}
		else
			clearLayer(canvas);
		
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}  
	
	public void setTextSize(int size){
		textSize = size;
		highlightPaint.setTextSize(textSize);
		textPaint.setTextSize(textSize);
	}
	
	private void initPaints() {  
		try{
			textSize = dpToPx(getContext(), 14);
		}catch (Resources.NotFoundException e) {
			textSize = 10;
		}
		
		AppLog.error("font size", String.valueOf(textSize));
		textPaint = new Paint();   
		textPaint.setAntiAlias(true);   
		textPaint.setTextSize(textSize);   
		textPaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));   
		textPaint.setTypeface(Typeface.SERIF);  
		
        highlightPaint = new Paint();   
        highlightPaint.setAntiAlias(true);   
        highlightPaint.setTextSize(textSize);   
        highlightPaint.setColor(Color.argb(0xFF, 0x26, 0xF3, 0xA8));   
        highlightPaint.setTypeface(Typeface.SERIF);  
    
	}
	
	private void drawSentence(Canvas canvas, int index){
		if( sentences == null || sentences.size() <= index)
			return;
		LyricSentence s = sentences.get(index);
		String text = s.text; 
		if( text == null || "".equals(text.trim()))
			return;
		
		// fitTextBounds also sets highlightPaint's text size, so the rest of this method measures
		// at the shrunk size.
		Rect bound = fitTextBounds(text, (int)textSize, highlightPaint);
		
		int offset = viewHeight;
		int x, y;
		// Worked example with viewHeight 100, leftMargin 8 and textSize 37: odd lines sit at
		// baseline 92, and even lines at 100 - 8 - 51 = 41.
		if( index % 2 == 1){
			x = viewWidth -  leftMargin-  bound.width();
			y = offset - leftMargin;
		}else{
			x = leftMargin;
			y = offset - leftMargin - (int)(textSize*1.4);
		}
				
		List<LyricWord> words = s.words;
		if( words == null || words.size() == 0){
			AppLog.error("draw lrcline failure", words == null ? "null" : String.valueOf(words.size()));
			return;
		}
		
		int s_len = words.size();
		// Outside word mode nothing is drawn for the sentence.
		if( s_len <= 0 || !wordMode)
			return;

		// Copies the possibly shrunk size so the unsung half matches the highlighted half.
		textPaint.setTextSize(highlightPaint.getTextSize());
		if (currentTime >= words.get(s_len - 1).endTime ) { // no need to clip
			canvas.drawText(text, x, y, highlightPaint);
			return;
		}
		int i = 0;
		// Finds the first word that has not finished yet; that word is the one currently being
		// sung.
		for (i = 0; i<s_len; i++) {
			if (currentTime < words.get(i).endTime) {
				break;
			}
		}
		if (i >= s_len)
			i = 0;
		int startLen = 0;
		int sungWidth = 0;
		// startLen ends up as the total character count of the finished words (i plus length-1
		// each), e.g. "ab" and "cde" finished gives 2 + 1 + 2 = 5.
		if( i > 0){
			startLen = i;
			for( int wordIndex = 0; wordIndex < i; wordIndex++){
				if(words.get(wordIndex).text != null)
					startLen += (words.get(wordIndex).text.length() - 1);
			}
			highlightPaint.getTextBounds(text, 0, startLen, bound);
			sungWidth = bound.width();
		}else
			startLen = i;
		
		// totalGap becomes the end character index of the current word's span, clamped to the text
		// length, e.g. startLen 5, word length 3, text length 12 gives 8.
		int totalGap = 1;
		if( (i + 1) < s_len )
			totalGap = words.get(i).text.length();
		
		if( text.length() > totalGap){
			if( startLen + totalGap >= text.length() )
				totalGap = text.length();		
			else
				totalGap += startLen;   
		}else
			totalGap = text.length();
		
		highlightPaint.getTextBounds(text, startLen, totalGap, bound);
		int totalWidth = bound.width();
		// Clamped at 0 so a time just before the word starts adds no partial width.
		float timeGap = Math.max(0, currentTime - words.get(i).startTime);
		int wordGap = words.get(i).endTime - words.get(i).startTime; 
		// The split point is the width of the finished words plus the elapsed fraction of the
		// current word's time times totalWidth. For example, a word from 1000 to 1500 ms at 1250
		// ms, with totalWidth 40 and sungWidth 100, gives 0.5 * 40 + 100 = 120 px.
		wordGap = (int)(timeGap / wordGap * totalWidth + sungWidth);

		drawHighlightedText(canvas, text, x, y, wordGap);
		drawClippedText(canvas, text, x, y, wordGap);
	}	
	
	private Rect fitTextBounds(String text, int initialSize, Paint paint){
		Rect bound = new Rect();
		paint.setTextSize(initialSize);   
		paint.getTextBounds(text, 0, text.length(), bound);
		// Shrinks by 2 px steps until the text plus both margins fits, e.g. width 300 with margin
		// 8 needs bound.right ≤ 284; skipped while viewWidth is still 0.
		while( viewWidth > 0 && viewWidth < bound.right +  leftMargin * 2){
			initialSize = initialSize -2;
			paint.setTextSize(initialSize);  
			paint.getTextBounds(text, 0, text.length(), bound);				
		}
		return bound;
	}
	
	@TargetApi(15)
	private void drawStartPoints(Canvas canvas){
		try{
		// i is the time left until the next sentence; dots show only in the last 4000 ms before
		// it.
		int i = nextStartTime - currentTime;
		if( i <= 0 || i > 4000 || sentences==null ) 
			return;
		// One dot per whole second remaining, e.g. 2500 ms gives 2 dots and under 1000 ms gives
		// none.
		int n = i / 1000;
		Bitmap b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			b =((BitmapDrawable) getResources().getDrawable(R.drawable.lyric_start_point)).getBitmap();
		} else {
			b =((BitmapDrawable) getResources().getDrawable(R.drawable.lyric_start_point)).getBitmap();
		}
		for(i=0; i<n; i++){
			// Dots are spaced 1.5 bitmap widths apart from the left margin and placed above both
			// text rows.
			int x = leftMargin + (int)(i*b.getWidth() * 1.5);
			canvas.drawBitmap(b, x, getHeight() - textSize * 2 - b.getHeight() * 2 - 8, null);
		}
		}catch(Resources.NotFoundException e){
			AppLog.error("View", "draw start point error");
			AppLog.error("View", e.toString());
		}
	}
}
