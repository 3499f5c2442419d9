package app.sticky.orientation;

import android.support.v7.widget.RecyclerView;

/**
 * Tells which way a list runs and whether it is laid out from the end.
 */
public interface OrientationHelper {

    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
