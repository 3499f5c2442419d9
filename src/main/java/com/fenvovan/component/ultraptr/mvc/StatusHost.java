package com.fenvovan.component.ultraptr.mvc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a status view in the place of a content view (same parent, index and layout params) and
 * puts the content back. A content view without a parent cannot be swapped and stays as it is.
 */
public class StatusHost {
    private final View contentView;
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public StatusHost(View contentView) {
        this.contentView = contentView;
        this.currentView = contentView;
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(contentView.getContext()).inflate(layoutId, null, false);
    }

    public void showView(View view) {
        if (parentView == null) {
            parentView = (ViewGroup) contentView.getParent();
            if (parentView == null) {
                return;
            }
            params = contentView.getLayoutParams();
            viewIndex = parentView.indexOfChild(contentView);
        }
        if (currentView == view) {
            return;
        }
        parentView.removeView(currentView);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parentView.addView(view, viewIndex, params);
        currentView = view;
    }

    public void restoreView() {
        showView(contentView);
    }
}
