package app.sticky.header;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives the header view that belongs to an item position.
 */
public interface HeaderViewFinder {

    View getHeader(RecyclerView parent, int position);

    /**
     * Forgets the headers made so far, so they are made and bound again.
     */
    void invalidate();
}
