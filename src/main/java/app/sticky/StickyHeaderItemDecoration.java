/*
 * Reserves room for group headers in a RecyclerView and draws them over the items. getItemOffsets
 * adds a gap before each item that starts a group. onDrawOver then asks StickyHeaderHelper for a
 * rect for each such item and for the child at the leading edge, and draws the header there. The
 * last drawn rect for each adapter position is kept so that getHeaderIndexAt can map a touch to a
 * header.
 */
package app.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import app.sticky.header.HeaderViewFinder;
import app.sticky.header.RecyclerHeaderFinder;
import app.sticky.insets.InsetsHelper;
import app.sticky.render.HeaderDrawer;
import app.sticky.orientation.DefaultOrientationHelper;
import app.sticky.orientation.OrientationHelper;

public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect tmpRect = new Rect();
    /**
     * Keyed by adapter position; entries are updated in place and never removed.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<>();
    private final StickyAdapter adapter;
    private final HeaderViewFinder headerFinder;
    private final OrientationHelper orientationHelper;
    private final HeaderDrawer headerDrawer;
    private final StickyHeaderHelper headerHelper;
    private final InsetsHelper insetsHelper;

    public StickyHeaderItemDecoration(StickyAdapter adapter) {
        // The same orientation and insets helpers are passed on to the drawer, finder and helper
        // built in the private constructors.
        this(adapter, new DefaultOrientationHelper(), new InsetsHelper());
    }

    private void setHeaderOffset(Rect outRect, View header, int orientation) {
        insetsHelper.fillInsets(tmpRect, header);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap is the header's size plus its insets; for example, height 48 with insets of
            // 4 and 4 reserves 56 before the item.
            int headerHeight = header.getHeight() + tmpRect.top + tmpRect.bottom;
            outRect.top = headerHeight;
        } else {
            int headerWidth = header.getWidth() + tmpRect.left + tmpRect.right;
            outRect.left = headerWidth;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // Items without an adapter position keep the offsets set by super.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if (headerHelper.isHeaderPosition(itemPosition, orientationHelper.isReverseLayout(parent))) {
            View header = getHeaderView(parent, itemPosition);
            setHeaderOffset(outRect, header, orientationHelper.getOrientation(parent));
        }
    }



    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) continue;
                boolean stickyHeader =
                        headerHelper.isStickyHeader(child, orientationHelper.getOrientation(parent), position);
                // A header is drawn for a child that starts a group, or for a child at the leading
                // edge with a header id; the latter is drawn pinned and may be pushed.
                if (stickyHeader ||
                        headerHelper.isHeaderPosition(position, orientationHelper.isReverseLayout(parent))) {
                    View header = getHeaderView(parent, position);

                    Rect headerOffset = headerRects.get(position);


                    // Reuses the stored Rect for this position instead of allocating one each
                    // frame.
                    if (headerOffset == null) {
                        headerOffset = new Rect();
                        headerRects.put(position, headerOffset);
                    }

                    headerHelper.calculateOffsets(headerOffset, parent, header, child, stickyHeader);

                    headerDrawer.drawHeader(parent, canvas, header, headerOffset);

                }

            }

        }


    }

    private StickyHeaderItemDecoration(StickyAdapter adapter, OrientationHelper orientationHelper,
                                       InsetsHelper helper) {
        this(adapter, new HeaderDrawer(orientationHelper), orientationHelper, helper,
                new RecyclerHeaderFinder(adapter, orientationHelper));
    }

    private StickyHeaderItemDecoration(StickyAdapter adapter, HeaderDrawer headerDrawer,
                                       OrientationHelper orientationHelper, InsetsHelper insetsHelper,
                                       HeaderViewFinder headerFinder) {
        this(adapter, headerDrawer, orientationHelper, insetsHelper, headerFinder,
                new StickyHeaderHelper(adapter, headerFinder, orientationHelper, insetsHelper));


    }

    private StickyHeaderItemDecoration(StickyAdapter adapter, HeaderDrawer headerDrawer,
                                       OrientationHelper orientationHelper, InsetsHelper insetsHelper,
                                       HeaderViewFinder headerFinder, StickyHeaderHelper headerHelper) {

        this.adapter = adapter;
        this.headerFinder = headerFinder;
        this.orientationHelper = orientationHelper;
        this.headerDrawer = headerDrawer;
        this.insetsHelper = insetsHelper;
        this.headerHelper = headerHelper;
    }

    /**
     * Returns the position whose last drawn header rect contains the point, given in the
     * RecyclerView's coordinates, or -1 if none does. Keys are visited in ascending order, so on
     * overlap the lowest position wins.
     */
    public int getHeaderIndexAt(int screenX, int screenY) {
        for (int i = 0; i < headerRects.size(); i++) {
            if(headerRects.get(headerRects.keyAt(i)).contains(screenX, screenY)) return headerRects.keyAt(i);

        }
        return -1;
    }

    public View getHeaderView(RecyclerView parent, int position) {
        return headerFinder.getHeader(parent, position);
    }

    public void invalidateHeaders() {
        headerFinder.invalidate();
    }
}
