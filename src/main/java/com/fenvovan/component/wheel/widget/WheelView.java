/*
 * A vertical picker wheel whose whole state is a float pixel offset, position, from which the
 * current item, the drawn rows and the listener calls are derived. Drags, flings and animated
 * jumps all move it through setPosition, which clamps it and lets itemAt pick the middle item, so
 * change listeners fire as each item passes the middle. One Scroller is shared by flings, animated
 * jumps and snapping; settleRunnable steps it each frame and hands over to settle when it stops.
 * settle snaps to the nearest item and only then clears scrolling and tells scroll listeners.
 */
package com.fenvovan.component.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.fenvovan.component.wheel.widget.adapters.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items in rows, the current one in the middle between two
 * lines. Dragged or flung, it always settles on the nearest item. Changing listeners hear every
 * change of the current item; scrolling listeners hear a scroll start and, once settled, end.
 */
public class WheelView extends View {
    private WheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Scroll position in pixels: item i is in the middle at i * itemHeight.
     */
    private float position;
    private boolean scrolling;
    private float lastY;
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Each frame feeds the Scroller's y into setPosition and reposts itself. Once the scroller
     * stops, settle either starts a short snap scroll that reposts this runnable or, already
     * aligned, ends the scroll.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setPosition(scroller.getCurrY());
                ViewCompat.postOnAnimation(WheelView.this, this);
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    /**
     * setCurrent clamps the current item to the new count, so change listeners hear it: current 7
     * with 3 items becomes 2, and an empty adapter gives 0. The position is then realigned to that
     * item.
     */
    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            setCurrent(Math.max(0, count - 1));
        }
        scroller.forceFinished(true);
        position = currentItem * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Counts below 1 become 1, so the measured height is never zero rows.
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Clamps index to the items. Animated, the wheel scrolls there and the scrolling listeners hear
     * it; otherwise it jumps.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps into range: with 10 items, 15 becomes 9 and -2 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (animated) {
            // Start listeners hear the scroll begin before the 400 ms scroll runs; settleRunnable
            // moves it and settle ends it.
            startScrolling();
            scroller.forceFinished(true);
            int from = Math.round(position);
            scroller.startScroll(0, from, 0, Math.round(index * getItemHeight()) - from, 400);
            ViewCompat.postOnAnimation(this, settleRunnable);
        } else {
            // The jump stops any running scroll and queued frame. settle then finds the position
            // aligned and only ends a scroll that was in progress.
            scroller.forceFinished(true);
            removeCallbacks(settleRunnable);
            position = index * getItemHeight();
            setCurrent(index);
            settle();
        }
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getTextSizePx() {
        int sp = adapter == null ? WheelTextAdapter.DEFAULT_TEXT_SIZE : adapter.getTextSize();
        // The adapter's size, or 18 if there is none, is in sp and converted to pixels for the
        // paint.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * A row is the text's line height plus 10dp above and below.
     */
    public float getItemHeight() {
        // Setting the text size here is also what onDraw relies on before it reads font metrics
        // from textPaint.
        textPaint.setTextSize(getTextSizePx());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent + 20 * density;
    }

    /**
     * The item in the middle at a scroll position: the nearest one, clamped to the items.
     */
    int itemAt(float position) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row: with 80 px rows, 130 px gives 1.625, so item 2, and 119 px
        // gives item 1.
        int index = Math.round(position / getItemHeight());
        return Math.max(0, Math.min(count - 1, index));
    }

    private void setPosition(float newPosition) {
        // The furthest position is the last item's offset; with no items it is 0.
        float max = Math.max(0, getItemsCount() - 1) * getItemHeight();
        position = Math.max(0, Math.min(max, newPosition));
        setCurrent(itemAt(position));
        invalidate();
    }

    private void setCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // The list is copied, so a listener can add listeners while being told.
        for (WheelChangeListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        // The flag makes start listeners hear one start per scroll, however often a drag or
        // animation calls this, until settle clears it.
        if (!scrolling) {
            scrolling = true;
            for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollStart(this);
            }
        }
    }

    /**
     * After a drag or fling: scrolls to the nearest item, then tells the listeners the scroll ended.
     */
    private void settle() {
        int target = Math.round(itemAt(position) * getItemHeight());
        int from = Math.round(position);
        // When not aligned, a 200 ms scroll to the target begins and settle runs again once it
        // ends. With 80 px rows and a position of 130, item 2 is chosen and the scroll moves 30 px
        // to 160.
        if (from != target) {
            scroller.startScroll(0, from, 0, target - from, 200);
            ViewCompat.postOnAnimation(this, settleRunnable);
            return;
        }
        // The float position is snapped to the exact integer target, so rounding drift cannot
        // build up.
        position = target;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollEnd(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Item height times the row count, plus padding. With 82 px rows and 5 items that is 410
        // px; resolveSize then honours the parent's exact or at-most size.
        int height = Math.round(getItemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        // Row i is centred at centerY + i * itemHeight - position, so item i sits in the middle
        // exactly when position equals i * itemHeight.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        int count = getItemsCount();
        if (count > 0) {
            textPaint.setColor(adapter.getTextColor());
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Only rows near the middle are drawn. With 5 visible items, 80 px rows and a position
            // of 400, the base row is 5 and half is 3, so rows 2 to 8 are drawn, clamped to the
            // items.
            int half = visibleItems / 2 + 1;
            int first = Math.max(0, (int) (position / itemHeight) - half);
            int last = Math.min(count - 1, (int) (position / itemHeight) + half);
            for (int i = first; i <= last; i++) {
                float rowCenter = centerY + i * itemHeight - position;
                // The distance is in rows and alpha drops 70 per row down to 60: one row away
                // gives 185, and three rows gives 45, raised to 60.
                float distance = Math.abs(rowCenter - centerY) / itemHeight;
                // Rows fade with their distance from the middle.
                textPaint.setAlpha(Math.max(60, 255 - (int) (distance * 70)));
                // Moving the baseline by half of ascent plus descent centres the glyphs vertically
                // on the row centre.
                canvas.drawText(adapter.getItemText(i).toString(), centerX,
                        rowCenter - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
        // The two lines frame the middle row, half an item height above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel lets the touch go on to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or snap in progress so the finger takes over. Asking the
                // parent not to intercept keeps a scrolling container from taking the vertical
                // drag.
                scroller.forceFinished(true);
                removeCallbacks(settleRunnable);
                lastY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                startScrolling();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers y, which raises position and brings later items to the
                // middle.
                setPosition(position + lastY - event.getY());
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPosition(position + lastY - event.getY());
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // The tracker is recycled at every release and obtained again on the next touch.
                velocityTracker.recycle();
                velocityTracker = null;
                // Velocity is in pixels per second. It is negated because an upward fling, which
                // is negative, must raise position, and the 0 to max bounds stop the fling at the
                // ends before settle snaps it.
                if (Math.abs(velocity) > minFlingVelocity) {
                    int max = Math.round(Math.max(0, getItemsCount() - 1) * getItemHeight());
                    scroller.fling(0, Math.round(position), 0, (int) -velocity, 0, 0, 0, max);
                    ViewCompat.postOnAnimation(this, settleRunnable);
                } else {
                    // A slow release snaps straight to the nearest item.
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
