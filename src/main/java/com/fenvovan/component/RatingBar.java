/*
 * The constructor builds five ImageView stars, each with a click listener that holds its own
 * rating from 1 to 5, then sizes them and shows them empty. setStar keeps the clamped value in
 * star, and the drawable setters repaint from it, so swapping a drawable keeps the current rating.
 * layoutStars resizes every star from starImageSize whenever that size changes.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * A row of five stars. setStar fills the first stars; while the bar is clickable, a tap on star n
 * fills n stars and reports the rating n to the listener.
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public interface OnRatingChangedListener {
        void onRatingChanged(int rating);
    }

    private OnRatingChangedListener listener;
    private Drawable fillDrawable;
    private Drawable emptyDrawable;
    private int starImageSize;
    /**
     * The clamped value last given to setStar, kept unrounded so the drawable setters can repaint
     * the same rating.
     */
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        fillDrawable = ContextCompat.getDrawable(context, R.drawable.dlg_rating_star_press);
        emptyDrawable = ContextCompat.getDrawable(context, R.drawable.dlg_rating_star_normal);
        // By default each star image is 32 dp square, with a 4 dp gap of padding on each side.
        starImageSize = Math.round(32 * getResources().getDisplayMetrics().density);
        int gap = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView starView = new ImageView(context);
            starView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            starView.setPadding(gap, 0, gap, 0);
            // Captured per star, so the leftmost star rates 1 and the rightmost 5.
            final int rating = i + 1;
            starView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar's own clickable flag decides whether a tap rates.
                    if (!isClickable()) {
                        return;
                    }
                    // The stars are filled before the listener is told, so the listener sees the
                    // bar already showing the new rating.
                    setStar(rating);
                    if (listener != null) {
                        listener.onRatingChanged(rating);
                    }
                }
            });
            addView(starView);
        }
        layoutStars();
        // Every star starts empty.
        setStar(0f);
    }

    public void setOnRatingChangeListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The number of filled stars, rounded to whole stars and kept within 0..5.
     */
    public void setStar(float star) {
        // For example 3.5 rounds to 4 filled stars, 2.5 to 3, 7 is kept as 5 and -2 as 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        int filled = Math.round(this.star);
        // Each child is an ImageView made by the constructor, so the cast holds; star i is filled
        // when i is below the rounded count.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i < filled ? fillDrawable : emptyDrawable);
        }
    }

    public void setStarFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
        setStar(star);
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        setStar(star);
    }

    /**
     * Width and height of each star in pixels.
     */
    public void setStarImageSize(int size) {
        starImageSize = size;
        layoutStars();
    }

    private void layoutStars() {
        for (int i = 0; i < getChildCount(); i++) {
            View starView = getChildAt(i);
            int horizontal = starView.getPaddingLeft() + starView.getPaddingRight();
            // The width adds the side padding so that the image area stays square; for example at
            // density 2 a star is 64 + 16 = 80 px wide and 64 px high.
            starView.setLayoutParams(new LayoutParams(starImageSize + horizontal, starImageSize));
        }
    }
}
