/*
 * Full-screen dimmed overlay that shows a red wallet's loading or result state in a white rounded
 * card built in code, with an icon above a label. The state field decides what a tap does: while
 * loading (1) taps are ignored, and otherwise a tap hides the overlay. showLoading and showResult
 * make it visible with the matching icon and text. showLoadFailed and reset both hide it and set
 * state back to 0.
 */
package com.fenvovan.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

public class RedWalletView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView textView;
    private int padding;
    //1=loading 2=open
    private int state;

    public RedWalletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        padding = CommonUtils.dpToPx(getContext(), 16);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        // Alpha 150 out of 255 makes the black backdrop semi-transparent.
        getBackground().setAlpha(150);
        // Being clickable, the backdrop consumes taps here instead of letting them reach views
        // behind it.
        setClickable(true);
        setOnClickListener(this);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        parent.setBackground(getResources().getDrawable(R.drawable.btn_round_white_drawable));
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER);
        // Horizontal padding is twice the vertical, 32dp against 16dp.
        parent.setPadding(padding * 2, padding, padding * 2, padding);
        iconView = new ImageView(getContext());
        parent.addView(iconView);
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.defined_dark_gray));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding, 0, 0);
        parent.addView(textView);
        addView(parent);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showLoadFailed() {
        state = 0;
        hide();
    }

    public void reset() {
        state = 0;
        hide();
    }

    public void showLoading() {
        state = 1;
        setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.icon_get_red_wallet_normal);
        textView.setText(getContext().getString(R.string.get_red_wallet_loading));
    }

    @Override
    public void onClick(View v) {
        if (state == 1) return;
        setVisibility(GONE);
    }

    public void showResult(int cash) {
        state = 2;
        setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.icon_get_red_wallet_open);
        // A positive cash amount is formatted into the success string; zero or a negative amount
        // shows the empty-result text.
        if (cash > 0) {
            textView.setText(String.format(getContext().getString(R.string.get_red_wallet_success), cash));
        } else {
            textView.setText(getContext().getString(R.string.red_wallet_get_null));
        }
    }
}
