/*
 * Works out where to draw group headers in a RecyclerView whose items are grouped by header id. A
 * header belongs before the item that starts its group. calculateOffsets first places it just
 * before that item, clamped to the leading padding so it stays pinned. For the pinned header it
 * then pulls the header back when the next group's header would overlap it, measuring against the
 * first child that is no longer under that header. headerInsets and itemInsets are scratch rects
 * shared by every method and refilled before each read.
 */
package app.sticky;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.sticky.header.HeaderViewFinder;
import app.sticky.insets.InsetsHelper;
import app.sticky.orientation.OrientationHelper;

public class StickyHeaderHelper {

    private final StickyAdapter adapter;
    private final HeaderViewFinder headerFinder;
    private final OrientationHelper orientationHelper;
    private final InsetsHelper insetsHelper;
    /**
     * Refilled by several methods, nested calls included, so its contents hold only right after a
     * fillInsets call in the same method.
     */
    private final Rect headerInsets = new Rect();
    private final Rect itemInsets = new Rect();

    public StickyHeaderHelper(StickyAdapter<?> adapter, HeaderViewFinder headerFinder,
                              OrientationHelper orientationHelper, InsetsHelper insetsHelper) {
        this.adapter = adapter;
        this.headerFinder = headerFinder;
        this.orientationHelper = orientationHelper;
        this.insetsHelper = insetsHelper;
    }

    /**
     * True when the next group's header, drawn just before the first child not under this header,
     * would reach into this header's span. Example, vertical with zero insets and padding: that
     * child's top of 150 and a header 50 tall put the next header at 100. With this header's
     * bottom at 120, 100 < 120, so it is covered.
     */
    private boolean isHeaderCovered(RecyclerView parent, View header) {
        View stickyChild = findStickyHeader(parent, header);
        int headerPosition = parent.getChildAdapterPosition(stickyChild);

        if (headerPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        boolean isReverseLayout = orientationHelper.isReverseLayout(parent);

        // Position 0, and a child that does not start a new group, has no header of its own to
        // push with.
        if (headerPosition > 0 && isHeaderPosition(headerPosition, isReverseLayout)) {
            View dataHeader = headerFinder.getHeader(parent, headerPosition);
            insetsHelper.fillInsets(headerInsets, dataHeader);

            insetsHelper.fillInsets(itemInsets, header);

            boolean isVertical = orientationHelper.getOrientation(parent) == LinearLayoutManager.VERTICAL;

            if (isVertical) {
                int stickyHeaderTop = stickyChild.getTop() - headerInsets.bottom
                        - dataHeader.getHeight() - headerInsets.top;
                int taskViewBottom = parent.getPaddingTop() + header.getBottom();

                if (stickyHeaderTop < taskViewBottom+ itemInsets.top + itemInsets.bottom) {
                    return true;
                }
            } else {
                int stickyHeaderLeft = stickyChild.getLeft() - headerInsets.right
                        - dataHeader.getWidth() - headerInsets.left;

                int taskViewRight = parent.getPaddingLeft() + header.getRight();

                if (stickyHeaderLeft < taskViewRight + itemInsets.left + itemInsets.right) {
                    return true;
                }
            }

        }
        return false;
    }

    public boolean isStickyHeader(View view, int orientation, int position) {
        insetsHelper.fillInsets(headerInsets, view);
        // The child counts as at the leading edge when its top (or left) is no further in than its
        // own inset, so a child scrolled partly off screen qualifies.
        boolean isTop =
                orientation == LinearLayoutManager.VERTICAL ? view.getTop() <= headerInsets.top
                        : view.getLeft() <= headerInsets.left;

        return isTop && adapter.getHeaderId(position) >= 0;
    }

    public boolean isHeaderPosition(int position, boolean isReverseLayout) {
        if (isOutOfBounds(position)) {
            return false;
        }

        long itemId = adapter.getHeaderId(position);

        if (itemId < 0) {
            return false;
        }

        // The neighbour before this item in layout order: position - 1 normally, position + 1 in a
        // reversed layout. A neighbour outside the list gets id -1, which never equals an id that
        // passed the check above. Example: ids [5, 5, 7] give true for positions 0 and 2 and false
        // for 1.
        int nextPosition = isReverseLayout ? position + 1 : position - 1;
        long previousItemId = isOutOfBounds(nextPosition) ? -1 : adapter.getHeaderId(nextPosition);
        return position == (isReverseLayout ? adapter.getItemCount() - 1 : 0)
                || itemId != previousItemId;
    }

    private boolean isOutOfBounds(int position) {
        return position < 0 || position >= adapter.getItemCount();
    }

    private int getTopPadding(RecyclerView parent) {
        // With clipToPadding the padding is the edge that headers stop at; otherwise they may go
        // up to 0.
        boolean clipToPadding = parent.getLayoutManager().getClipToPadding();
        return clipToPadding ? parent.getPaddingTop() : 0;
    }

    private int getLeftPadding(RecyclerView parent) {
        boolean clipToPadding = parent.getLayoutManager().getClipToPadding();
        return clipToPadding ? parent.getPaddingLeft() : 0;
    }

    /**
     * isSticky marks the child at the leading edge, whose header may be pushed off by the next
     * group's header.
     */
    public void calculateOffsets(Rect offsets, RecyclerView parent, View header, View listItem,
                                 boolean isSticky) {
        calculateHeaderOffset(offsets, parent, header, listItem, orientationHelper.getOrientation(parent));

        if (isSticky && isHeaderCovered(parent, header)) {
            View stickyChild = findStickyHeader(parent, header);
            int firstVisiblePosition = parent.getChildAdapterPosition(stickyChild);
            View dataHeader = headerFinder.getHeader(parent, firstVisiblePosition);
            pushHeaderOffset(parent, orientationHelper.getOrientation(parent), offsets, header,
                    stickyChild, dataHeader);
        }
    }

    private void calculateHeaderOffset(Rect offsets, RecyclerView parent, View header, View listItem,
                                       int orientation) {
        insetsHelper.fillInsets(headerInsets, header);
        int headerLeft;
        int headerTop;

        ViewGroup.LayoutParams layoutParams = listItem.getLayoutParams();
        int headerMarginLeft = 0;
        int headerMarginTop = 0;

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            headerMarginLeft = marginLayoutParams.leftMargin;
            headerMarginTop = marginLayoutParams.topMargin;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            headerLeft = listItem.getLeft() - headerMarginLeft + headerInsets.left;
            // Places the header right before the item and its margin, then clamps it to the
            // padding so that a partly scrolled group keeps its header pinned. Example with zero
            // margin, insets and padding: item top 200 and header height 50 give 150, while item
            // top 20 gives -30, clamped to 0.
            headerTop = listItem.getTop() - headerMarginTop - header.getHeight() - headerInsets.bottom;
            headerTop = Math.max(headerTop, getTopPadding(parent) + headerInsets.top);
        } else {
            headerTop = listItem.getTop() - headerMarginTop + headerInsets.top;
            headerLeft = listItem.getLeft() - headerMarginLeft - header.getWidth() - headerInsets.right;
            headerLeft = Math.max(headerLeft, getLeftPadding(parent) + headerInsets.left);
        }
        // The rect keeps the header's own size; only its origin moves.
        offsets.set(headerLeft, headerTop, headerLeft + header.getWidth(),
                headerTop + header.getHeight());
    }

    /**
     * Here headerInsets holds dataHeader's insets and itemInsets the pinned header's. Example,
     * vertical with zero insets and padding: stickyChild top 80 and both headers 50 tall give 80 -
     * 50 - 50 = -20, so offsets.top moves up by 20. At a top of 100 or more the result is not
     * below 0 and nothing moves.
     */
    private void pushHeaderOffset(RecyclerView parent, int orientation, Rect offsets, View header,
                                  View stickyChild, View dataHeader) {
        insetsHelper.fillInsets(headerInsets, dataHeader);
        insetsHelper.fillInsets(itemInsets, header);

        if (orientation == LinearLayoutManager.VERTICAL) {
            int taskViewBottom = getTopPadding(parent) + itemInsets.top + itemInsets.bottom;

            int stickyHeaderTop = stickyChild.getTop() - dataHeader.getHeight() - headerInsets.bottom
                    - headerInsets.top
                    - header.getHeight()
                    - taskViewBottom;
            if (stickyHeaderTop < taskViewBottom) {
                int topOffset = stickyHeaderTop;
                offsets.top += topOffset;
            }
        } else {
            int taskViewRight = getLeftPadding(parent) + itemInsets.left + itemInsets.right;

            int stickyHeaderLeft = stickyChild.getLeft() - dataHeader.getWidth() - headerInsets.right
                    - headerInsets.left
                    - header.getWidth()
                    - taskViewRight;
            if (stickyHeaderLeft < taskViewRight) {
                int leftOffset = stickyHeaderLeft;
                offsets.left += leftOffset;
            }
        }
    }

    /**
     * Returns the first child not attached to header, counting from the one laid out first (index
     * 0, or the last index in a reversed layout); null when every child is attached or there are
     * none.
     */
    private View findStickyHeader(RecyclerView parent, View header) {
        boolean isReverseLayout = orientationHelper.isReverseLayout(parent);
        int talestChildPosition = isReverseLayout ? parent.getChildCount() - 1 : 0;
        int increment = isReverseLayout ? -1 : 1;

        for (int i = talestChildPosition; (i >= 0) && (i <= parent.getChildCount() - 1); i = i +
                increment) {
            View child = parent.getChildAt(i);

            boolean isAttached =
                    isHeaderAttached(parent, child, header, orientationHelper.getOrientation(parent));

            if (!isAttached) {
                return child;
            }
        }
        return null;
    }

    /**
     * A child is attached when its position maps to the identical header view and its leading
     * edge, less its margin, is not beyond the header's far edge plus insets. A child without a
     * position counts as not attached, so the search stops at it.
     */
    private boolean isHeaderAttached(RecyclerView list, View listChild, View header,
                                     int orientation) {
        int headerLeft;
        int headerTop;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) listChild.getLayoutParams();
        insetsHelper.fillInsets(headerInsets, header);
        int childPosition = list.getChildAdapterPosition(listChild);
        if (childPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        View view = headerFinder.getHeader(list, childPosition);
        if (view != header) {
            return false;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            headerTop = header.getBottom();
            if (listChild.getTop() - params.topMargin > (headerTop + headerInsets.bottom + headerInsets.top)) {
                return false;
            }
        } else {
            headerLeft = header.getRight();
            if (listChild.getLeft() - params.leftMargin
                    > (headerLeft + headerInsets.right + headerInsets.left)) {
                return false;
            }
        }

        return true;
    }
}
