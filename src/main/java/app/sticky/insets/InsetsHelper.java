package app.sticky.insets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the space around a view: its margins, or nothing when its layout params have none.
 */
public class InsetsHelper {

    public void fillInsets(Rect insets, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            insets.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        } else {
            insets.set(0, 0, 0, 0);
        }
    }
}
