/*
 * Keeps the list from scrolling by holding back every move that stays on the item touched at down.
 * Any move or release over a different position becomes a cancel placed far above the list, so the
 * press clears and no click fires.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 禁止列表滑动：手指移出按下时的条目后，将事件移到列表外并改为CANCEL
 */
public class ScrollDisabledListView extends ListView {

    private float downX;
    private float downY;
    private int touchedPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // pointToPosition gives INVALID_POSITION when the touch hits no item, so a touch
                // that starts off the items is compared against that value.
                touchedPosition = pointToPosition((int) event.getX(), (int) event.getY());
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (pointToPosition((int) event.getX(), (int) event.getY()) != touchedPosition) {
                    event.setLocation(event.getX(), -10000);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.dispatchTouchEvent(event);
                }
                // The move is consumed here without reaching super, so the list never sees the
                // drag and cannot scroll.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pointToPosition((int) event.getX(), (int) event.getY()) != touchedPosition) {
                    event.setLocation(event.getX(), -10000);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.dispatchTouchEvent(event);
                }
                return super.dispatchTouchEvent(event);
            default:
                return super.dispatchTouchEvent(event);
        }
    }

}
