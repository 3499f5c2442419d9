/*
 * Vertical layout of exactly three children (header, navigation bar and content) that scrolls
 * itself by up to the header's height, so the nav bar can stick to the top while the content fills
 * the rest. onMeasure sizes the content to the total height minus the nav bar, and onSizeChanged
 * takes the header height as the scroll limit. scrollTo clamps every scroll into 0..headerHeight
 * and sets isStuck. onInterceptTouchEvent uses drag direction and isStuck to pick which view
 * handles a move; onTouchEvent drags by the finger delta and flings on release through
 * OverScroller, which computeScroll steps.
 */
package com.fenvovan.ktv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class StickyNavLayout extends LinearLayout {

    private int headerHeight;
    private View headerView;
    private float lastTouchY;
    private View contentView;
    private View navView;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private boolean isDragging;
    private int touchSlop;
    /**
     * True when the header is fully scrolled away, that is when scrollY equals headerHeight; it is
     * set only in scrollTo.
     */
    private boolean isStuck = false;
    private int maxFlingVelocity, minFlingVelocity;

    public void fling(int y) {
        // The fling range is clamped to 0..headerHeight; y is a velocity in the scroll direction,
        // so onTouchEvent passes the negated finger velocity.
        scroller.fling(0, getScrollY(), 0, y, 0, 0, 0, headerHeight);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position through the clamping scrollTo and requests
        // another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    public StickyNavLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        // One tracker is obtained here and reused across gestures, cleared on each down and up.
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context)
                .getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the header, 1 the nav bar, 2 the content; any other
        // count throws during inflation.
        if (getChildCount() != 3) {
            throw new RuntimeException(
                    "StickyNavLayout must contain 3 child view!");
        }
        headerView = getChildAt(0);
        navView = getChildAt(1);
        contentView = getChildAt(2);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();
        boolean intercepted = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                intercepted = false;
                // A down is never intercepted, so children still get the gesture; only lastTouchY
                // is recorded for later moves.
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // lastTouchY is not updated here, so dy is the total distance since the down.
                final float dy = y - lastTouchY;
                if (Math.abs(dy) > touchSlop) {
                    // An upward drag is taken while the header still shows, so it scrolls the
                    // header away; once stuck, the content keeps it.
                    if (dy < 0) {
                        if (isStuck) {
                            //已顶上
                            intercepted = false;
                        } else {
                            //未顶上
                            intercepted = true;
                        }
                    } else {
                        //向下划，头部未完全展开时拦截
                        if (getScrollY() > 0 && getScrollY() <= headerHeight) {
                            intercepted = true;
                        } else {
                            intercepted = false;
                        }
                    }
                } else {
                    intercepted = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                break;
        }
        // Falls back to LinearLayout's own decision when not intercepting.
        return intercepted || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal pass the content is remeasured to exactly the total height minus the
        // nav height, so header plus nav plus content are taller than this view by the header
        // height.
        int contentHeight = getMeasuredHeight() - navView.getMeasuredHeight();
        int contentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight,
                MeasureSpec.EXACTLY);
        // content的高度为总高度减去导航栏的高度
        contentView.measure(widthMeasureSpec, contentHeightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Header height comes from the measure pass; until the first size change it is 0 and
        // scrollTo pins every scroll to 0.
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops a running fling and starts a fresh velocity sample.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                lastTouchY = y;
                // Returning true claims the gesture, so later move and up events arrive here.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                final float dy = y - lastTouchY;
                // Dragging starts only past the touch slop; until then dy is measured from the
                // down, and afterwards from the previous move.
                if (!isDragging && Math.abs(dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // A finger moving down gives a negative scroll, pulling the header back into
                    // view; a 30 px downward move scrolls by -30.
                    scrollBy(0, (int) (-dy));
                    lastTouchY = y;
                }
                if (dy > 0 && !isStuck) {
                    //向下滑动且未顶上
                    event.setAction(MotionEvent.ACTION_DOWN);
                    // The move is re-sent as a fresh down and dragging resets, so the next move
                    // must pass the slop again.
                    dispatchTouchEvent(event);
                    isDragging = false;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Velocity is in pixels per second, capped at the system maximum; below the
                // minimum fling velocity the scroll simply stays where released.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Negated because an upward finger velocity, which is negative, must increase
                    // scrollY.
                    fling(-velocity);
                }
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    //将滚动范围限制在0到头部高度之间,并记录是否已顶上
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > headerHeight) {
            y = headerHeight;
        }
        // Equal values skip the scroll call, but isStuck is still refreshed either way.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        isStuck = (getScrollY() == headerHeight);
    }
}
