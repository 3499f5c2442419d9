/*
 * Caches one laid-out header view per adapter header id, so every position sharing an id reuses
 * that view. On a miss, getHeader has the adapter create and bind a holder, gives it wrap-content
 * params if it has none, measures it against the list's size less padding and lays it out at the
 * origin. invalidate empties the cache so that the next call rebuilds and rebinds.
 */
package app.sticky.header;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.sticky.StickyAdapter;
import app.sticky.orientation.OrientationHelper;

/**
 * Makes one header view per header id through the adapter, measures and lays it out across the
 * list, and keeps it until invalidate.
 */
public class RecyclerHeaderFinder implements HeaderViewFinder {

    private final StickyAdapter adapter;
    private final OrientationHelper orientationHelper;
    /**
     * An entry stays until invalidate, so a header whose data changes shows the old binding until
     * then.
     */
    private final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public RecyclerHeaderFinder(StickyAdapter adapter, OrientationHelper orientationHelper) {
        this.adapter = adapter;
        this.orientationHelper = orientationHelper;
    }

    @Override
    public View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            // Bound with the first position asked for under this id; later positions with the same
            // id get this same view.
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // getChildMeasureSpec below reads width and height from these params, so a view
            // inflated without params needs them.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A vertical list gives the header its full width, a horizontal one its full height.
            int widthSpec;
            int heightSpec;
            if (orientationHelper.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // Padding is subtracted: a vertical list 1080 wide with 16 padding on each side gives
            // a MATCH_PARENT header an exact width of 1048.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerViews.put(headerId, header);
        }
        return header;
    }

    @Override
    public void invalidate() {
        headerViews.clear();
    }
}
