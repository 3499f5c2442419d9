/*
 * Measures the soft keyboard's height with a zero-width, full-height popup that resizes for the
 * input method, and reports that height with the current orientation to one HeightListener. The
 * constructor inflates the content view and registers a GlobalLayoutWatcher on it, so each layout
 * pass calls onLayoutChanged, which compares the display height with the bottom of the visible
 * window frame. showPopup attaches the popup to the activity's content view once that view has a
 * window token. dismissPopup drops the listener before dismissing, so no height reaches it
 * afterwards.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.fenvovan.R;

public class KeyboardAwarePopup extends PopupWindow {

    View contentView;
    private HeightListener listener;
    private boolean keyboardShown;
    private int portraitHeight;
    private int landscapeHeight;
    private int navigationBarHeight;
    private Activity activity;
    private View anchorView;
    private int lastBottom;

    public KeyboardAwarePopup(final Activity activity) {
        super(activity);
        this.activity = activity;
        navigationBarHeight = AppUtils.getNavigationBarHeight(true);
        LayoutInflater inflater    = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.alpha_popupwindow, null, false);
        setContentView(contentView);
        // ADJUST_RESIZE makes the popup window shrink when the keyboard opens, which is what moves
        // the visible frame's bottom measured in onLayoutChanged.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.anchorView = activity.findViewById(android.R.id.content);
        // Zero width gives the popup no visible area; only its height, which follows the visible
        // frame, matters for the measurement.
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(this));
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    final void onLayoutChanged() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // For example, a display height of 1920 and a visible frame bottom of 1100 give 820; with
        // no keyboard the two are equal and the result is 0 or less.
        int keyboardHeight = size.y - rect.bottom;
        // The navigation bar height is added back when the previous bottom equalled the full
        // screen height or the frame just grew by exactly the bar's height; lastBottom starts at 0
        // before the first pass.
        if (lastBottom == AppUtils.getScreenHeight() || rect.bottom - lastBottom == navigationBarHeight) {
            keyboardHeight += navigationBarHeight;
        }
        lastBottom = rect.bottom;
        int orientation = getOrientation();
        // Zero or negative heights are reported as 0, meaning hidden; positive heights are also
        // cached for the orientation they were measured in.
        if (keyboardHeight <= 0) {
            notifyHeightChanged(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitHeight = keyboardHeight;
            notifyHeightChanged(portraitHeight, orientation);
        } else {
            landscapeHeight = keyboardHeight;
            notifyHeightChanged(landscapeHeight, orientation);
        }
    }

    public void dismissPopup() {
        listener = null;
        dismiss();
    }

    public void showPopup() {
        // Skips when already showing or when the anchor has no window token yet, since
        // showAtLocation needs an attached window.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setHeightListener(HeightListener listener) {
        this.listener = listener;
    }

    private void notifyHeightChanged(int height, int orientation) {
        keyboardShown = height > 0;
        if (listener != null) listener.onHeightChanged(height, orientation);
    }

    public interface HeightListener {
        void onHeightChanged(int height,int orientation);
    }
}
