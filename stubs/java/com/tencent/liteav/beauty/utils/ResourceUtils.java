// Stand-in for Tencent's beauty module ResourceUtils (not published): colour parsing and a plain background.
package com.tencent.liteav.beauty.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ResourceUtils {

    /** "#AARRGGBB" or "#RRGGBB" as a colour int. */
    public static int getColor(String color) {
        return Color.parseColor(color);
    }

    /** A rectangle filled with color. */
    public static Drawable getLinearDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }
}
