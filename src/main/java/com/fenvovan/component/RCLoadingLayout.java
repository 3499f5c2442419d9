/*
 * A LoadingLayout that supplies this app's views for its states: a failure tip with a retry
 * handler, an empty tip with the empty message, and an inflated loading layout. It also shows
 * messages as long toasts. The failure and empty views are TipContentView instances with
 * FrameLayout params, wrap-content in size and centred.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvovan.R;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.util.ToastUtil;

public class RCLoadingLayout extends LoadingLayout {
    public RCLoadingLayout(Context context, View view) {
        super(context, view);
    }

    public RCLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RCLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFaitureTipMessage() {
        // The failure tip message is the app's retry string.
        return getResources().getString(R.string.retry);
    }

    @Override
    protected View createFailureView() {
        TipContentView tipView = new TipContentView(getContext());
        tipView.showLoadFailed();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tipView.setLayoutParams(params);
        // Taps on the failure tip go to a FailureTipHandler bound to this layout.
        tipView.setOnTipViewHandler(new FailureTipHandler(this));
        return tipView;
    }

    @Override
    protected View createEmptyView() {
        TipContentView tipView = new TipContentView(getContext());
        // The empty tip shows the text from getEmptyTipMessage and, unlike the failure view, gets
        // no handler.
        tipView.showEmpty(getEmptyTipMessage());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tipView.setLayoutParams(params);
        return tipView;
    }

    @Override
    protected View createLoadingView() {
        // The loading state is the view_loading layout, inflated through the parent's inflateView.
        return inflateView(R.layout.view_loading, true);
    }

    @Override
    protected void showToast(String message) {
        // Messages are shown as long toasts through ToastUtil.
        ToastUtil.showLongText(message);
    }

}
