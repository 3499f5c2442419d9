package com.fenvovan.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.fenvovan.AppApplication;

/**
 * Hands out the drawables of the app's look. No downloaded theme is installed here, so every
 * drawable comes from the app's own resources and isAvailable is false.
 */
public class DrawableResourceManager {
    public static final DrawableResourceManager instance = new DrawableResourceManager();

    private static Context context() {
        return AppApplication.getInstance();
    }

    /**
     * Whether a downloaded theme supplies drawables of its own.
     */
    public boolean isAvailable() {
        return false;
    }

    /**
     * Whether the system is in dark mode.
     */
    public boolean isDarkMode() {
        int mode = context().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    /**
     * The drawable of that resource name, or null when the app has none.
     */
    public Drawable getDrawable(String name) {
        int resId = context().getResources().getIdentifier(name, "drawable", context().getPackageName());
        return resId == 0 ? null : getDrawable(resId);
    }
}
