package app.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on a header pinned by a StickyHeaderItemDecoration: the header view gets the click, and the
 * row drawn under the header does not.
 */
public class DecorationTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final StickyHeaderItemDecoration decoration;
    private final GestureDetector tapDetector;

    public DecorationTouchListener(RecyclerView recyclerView, StickyHeaderItemDecoration decoration) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
        this.tapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onHeaderTap(e);
            }
        });
    }

    boolean onHeaderTap(MotionEvent e) {
        int position = decoration.getHeaderIndexAt((int) e.getX(), (int) e.getY());
        if (position == -1) {
            return false;
        }
        View header = decoration.getHeaderView(recyclerView, position);
        header.performClick();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // True only on the up of a tap over a header; the row under it then gets a cancel.
        return tapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
