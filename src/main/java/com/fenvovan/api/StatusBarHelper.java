package com.fenvovan.api;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a tint view of the status bar's height at the
 * top of the window's decor view (one per window, shared by every helper of that activity), and
 * the insets a layout needs to stay clear of the bar.
 */
public class StatusBarHelper {
    private static final String TINT_TAG = "status_bar_tint";
    private final StatusBarInsets insets;
    private final View tintView;

    public StatusBarHelper(Activity activity) {
        insets = new StatusBarInsets(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = decor.findViewWithTag(TINT_TAG);
        if (view == null) {
            view = new View(activity);
            view.setTag(TINT_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, insets.getTopInset(false));
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
            view.setVisibility(View.GONE);
            decor.addView(view);
        }
        tintView = view;
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    // The callers switch the tint under these names too.
    public void setTranslucent(boolean enabled) {
        setTintEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        setTintEnabled(enabled);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }

    public void setTintResource(int resId) {
        tintView.setBackgroundResource(resId);
    }

    public void setAlpha(float alpha) {
        tintView.setAlpha(alpha);
    }

    public StatusBarInsets getInsets() {
        return insets;
    }

    public StatusBarInsets getConfig() {
        return insets;
    }

    /**
     * Heights in pixels: the status bar, plus the action bar when asked for.
     */
    public static class StatusBarInsets {
        private final int statusBarHeight;
        private final int actionBarHeight;

        StatusBarInsets(Activity activity) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            actionBarHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }

        public int getTopInset(boolean withActionBar) {
            return statusBarHeight + (withActionBar ? actionBarHeight : 0);
        }

        public int getHeight(boolean withActionBar) {
            return getTopInset(withActionBar);
        }
    }
}
