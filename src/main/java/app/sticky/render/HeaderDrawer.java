package app.sticky.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.sticky.orientation.OrientationHelper;

/**
 * Draws a header view at its offset over the list. When the list clips to its padding, the header
 * is clipped to the padded area along the scrolling axis.
 */
public class HeaderDrawer {

    private final OrientationHelper orientationHelper;
    private final Rect clipRect = new Rect();

    public HeaderDrawer(OrientationHelper orientationHelper) {
        this.orientationHelper = orientationHelper;
    }

    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header, Rect offset) {
        canvas.save();
        if (recyclerView.getLayoutManager().getClipToPadding()) {
            if (orientationHelper.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
                clipRect.set(offset.left, recyclerView.getPaddingTop(),
                        offset.left + header.getWidth(), recyclerView.getHeight() - recyclerView.getPaddingBottom());
            } else {
                clipRect.set(recyclerView.getPaddingLeft(), offset.top,
                        recyclerView.getWidth() - recyclerView.getPaddingRight(), offset.top + header.getHeight());
            }
            canvas.clipRect(clipRect);
        }
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }
}
