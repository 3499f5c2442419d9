// Stand-in for Tencent UGCKit's TitleBarLayout (the module is not published): a back button and a title.
package com.tencent.qcloud.ugckit.basic;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarLayout extends LinearLayout {
    private final TextView backView;
    private final TextView titleView;

    public TitleBarLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText("<");
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * This stub ignores position and always sets the centred title; UGCKit picks left, middle or
     * right text by it.
     */
    public void setTitle(String title, ITitleBarLayout.POSITION position) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
