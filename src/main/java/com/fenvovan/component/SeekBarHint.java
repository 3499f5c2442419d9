/*
 * A SeekBar that shows its progress in a PopupWindow floating above the thumb while the user
 * drags. During construction the view registers itself as its own change listener and builds a
 * TextView hint and a popup from styled attributes. Each seek callback is then passed on to a
 * second listener set by callers. Starting a drag shows the popup, each progress change rewrites
 * its text and moves it, and stopping schedules a delayed task. Touch input can be switched off
 * through canMove.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovan.R;

public class SeekBarHint extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * When false, onTouchEvent returns false for every event, so no drag starts and touch never
     * shows the popup.
     */
    public boolean canMove = true;
    PopupWindow popupWindow;
    private TextView hintView;
    /**
     * Holds the first listener ever set, which is this view itself; it is the only one registered
     * with SeekBar.
     */
    private SeekBar.OnSeekBarChangeListener internalListener;
    /**
     * Listener supplied by callers; it receives each callback before the popup is shown or
     * dismissed.
     */
    private SeekBar.OnSeekBarChangeListener externalListener;
    private OnProgressChangeListener progressFormatter;
    /**
     * Sizes in pixels read from attributes. Width and height fall back to WRAP_CONTENT, which is
     * negative, and the position methods replace a non-positive value with the measured size the
     * first time they run.
     */
    private int verticalOffset;
    private int popupWidth;
    private int popupHeight;

    public SeekBarHint(final Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SeekBarHint(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SeekBarHint(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Needs hintView and the popup sizes to be set first. The initial text is the formatter's
     * result if it is non-null, otherwise the plain progress number, and the popup is created
     * non-focusable.
     */
    private void createPopup() {
        String text = null;
        if (progressFormatter != null) {
            text = progressFormatter.formatProgress(this, getProgress());
        }
        hintView.setText(text != null ? text : String.valueOf(getProgress()));
        popupWindow = new PopupWindow(hintView, popupWidth, popupHeight, false);
        popupWindow.setAnimationStyle(R.style.seekbar_hint_animation);
    }

    private void showPopup() {
        // With TOP|LEFT gravity, the computed x and y place the popup's top-left corner.
        popupWindow.showAtLocation(SeekBarHint.this, Gravity.TOP | Gravity.LEFT, getXPosition(), getYPosition());
    }

    /**
     * Maps progress to a point along the track between the paddings and centres the popup on it.
     * For example, width 500, paddings 20 and 20, progress 50 of 100 and popupWidth 60 give 230 -
     * 30 + screen x 10 + 20 = 230.
     */
    private int getXPosition() {
        final int paddingLeft = getPaddingLeft();

        int seekbarWidth = getWidth() - getPaddingRight() - paddingLeft;
        float progressOffset = (float) getProgress() * seekbarWidth / getMax();

        if (popupWidth <= 0) {
            View contentView = popupWindow.getContentView();
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWidth = contentView.getMeasuredWidth();
        }
        // Integer division, so an odd width loses half a pixel.
        progressOffset -= popupWidth / 2;

        int[] location = new int[2];
        getLocationOnScreen(location);

        return (int) (progressOffset + location[0] + paddingLeft);
    }

    private int getYPosition() {
        int[] location = new int[2];
        getLocationOnScreen(location);

        if (popupHeight <= 0) {
            View contentView = popupWindow.getContentView();
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupHeight = contentView.getMeasuredHeight();
        }

        // The popup sits verticalOffset above the bar's top edge, e.g. 800 - 10 - 40 = 750.
        return (location[1] - verticalOffset - popupHeight);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String text = null;
        if (progressFormatter != null) {
            text = progressFormatter.formatProgress(this, getProgress());
        }
        if (externalListener != null) {
            externalListener.onProgressChanged(seekBar, progress, fromUser);
        }

        hintView.setText(text != null ? text : String.valueOf(progress));
        popupWindow.update(getXPosition(), getYPosition(), -1, -1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (externalListener != null) {
            externalListener.onStartTrackingTouch(seekBar);
        }
        // Runs after the external listener, so that listener sees the drag start before the popup
        // appears.
        showPopup();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (externalListener != null) {
            externalListener.onStopTrackingTouch(seekBar);
        }
        dismissPopupDelayed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Declining the event keeps SeekBar from seeing the gesture at all.
        if (!canMove)
            return false;

        return super.onTouchEvent(event);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressChangeListener) {
        this.progressFormatter = progressChangeListener;
    }

    // The first listener (this view itself) is registered with SeekBar; later ones are forwarded to.
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // The first call comes from initAttributes with this view, so any listener a caller sets
        // later becomes the external one and replaces the previous one.
        if (internalListener == null) {
            internalListener = listener;
            super.setOnSeekBarChangeListener(listener);
        } else {
            externalListener = listener;
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Must run before anything else can set a listener, or this view would not receive its own
        // callbacks.
        setOnSeekBarChangeListener(this);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SeekBarHint);

        hintView = new TextView(getContext());
        hintView.setGravity(Gravity.CENTER);
        float defaultSize = hintView.getTextSize();
        // Styleable index 2 is read in pixels, falling back to the TextView's default text size.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styledAttrs.getDimension(2, defaultSize));
        hintView.setTextColor(styledAttrs.getColor(1, Color.BLACK));
        hintView.setBackgroundResource(styledAttrs.getResourceId(0, 0));
        popupWidth = (int) styledAttrs.getDimension(4, 0);
        popupHeight = (int) styledAttrs.getDimension(3, 0);
        verticalOffset = (int) styledAttrs.getDimension(5, 0);
        // The attribute default is 0, so an unset width or height becomes WRAP_CONTENT.
        if (popupWidth <= 0) {
            popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (popupHeight <= 0) {
            popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        styledAttrs.recycle();

        createPopup();
    }

    private void dismissPopupDelayed() {
        // Nothing is scheduled when the popup is not showing.
        if (popupWindow.isShowing()) {
            hintView.postDelayed(new DismissPopupTask(this), 300);
        }
    }

    public interface OnProgressChangeListener {
        /**
         * Returning null makes the hint show the plain progress number.
         */
        String formatProgress(SeekBarHint seekBarHint, int progress);
    }

}
