/*
 * A placeholder panel with three states: load failed with a retry button, an error message where
 * tapping anywhere retries, and an empty list. Each show method swaps the icon and text and
 * decides which part is clickable. Retries reach OnTipButtonClickListener, which is read at click
 * time, so setOnTipViewHandler may be called before or after a state is shown.
 */
package com.fenvovan.family.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.utils.ViewInject;
import com.utils.ViewInjector;

public class TipContentView extends LinearLayout implements View.OnClickListener {
    @ViewInject(id = R.id.tips_info_tv)
    private TextView tv_tips;
    /**
     * Clicks on this button come to onClick, which checks its id.
     */
    @ViewInject(bindClick = true, id = R.id.tips_action_tv)
    private TextView tv_retry;

    public TipContentView(Context context) {
        super(context);
        initView();
    }

    public TipContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.view_empty, this);
        ViewInjector.injectViewsToSuperclass(this, this, this);
    }

    @Override
    public void onClick(View v) {
        // Only the retry button triggers the callback here; clicks on the whole panel go through
        // TipContentClickListener instead.
        if (v.getId() == R.id.tips_action_tv
                && listener != null) {
            listener.onTipButtonClick(v);
        }
    }

    /**
     * Package-private so TipContentClickListener can read it when a click arrives.
     */
    OnTipButtonClickListener listener;

    public void setOnTipViewHandler(OnTipButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnTipButtonClickListener {
        public void onTipButtonClick(View v);
    }

    public void showLoadFailed() {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tips_cry_icon, null);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
        // intrinsic size first; without them the icon would not draw.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_tips.setCompoundDrawables(null, drawable, null, null);
        tv_tips.setText(R.string.load_failed);
        tv_retry.setVisibility(VISIBLE);
        tv_retry.setText(R.string.retry_now);
        // Clears any whole-panel listener from showErrorWithRetry, so only the retry button
        // reacts.
        setOnClickListener(null);
    }

    public void showErrorWithRetry(String tips) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tips_cry_icon, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_tips.setCompoundDrawables(null, drawable, null, null);
        tv_tips.setText(tips);
        // The 14sp size is set here and in showEmpty, and showLoadFailed leaves the size as it is.
        tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_retry.setVisibility(GONE);
        // With the retry button hidden, the whole panel becomes the retry target.
        setOnClickListener(new TipContentClickListener(this));
    }

    public void showEmpty(String tips) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tip_no_msg_pic, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_tips.setCompoundDrawables(null, drawable, null, null);
        tv_tips.setText(tips);
        tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_retry.setVisibility(GONE);
        setOnClickListener(null);
    }
}
