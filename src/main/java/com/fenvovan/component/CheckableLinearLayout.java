/*
 * Makes a LinearLayout act as a Checkable by forwarding isChecked, setChecked and toggle to its
 * first direct child that implements Checkable, so a container can be checked as a whole through
 * it.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Searches only direct children, in index order, so nested checkables are not found; with
     * none, isChecked reports false and setChecked and toggle do nothing.
     */
    private Checkable getCheckableChild(){
        View child;
        int cnt = getChildCount();
        for(int i=0;i<cnt;i++){
            child = getChildAt(i);
            if(child instanceof Checkable){
                return (Checkable)child;
            }
        }
        return null;
    }

    @Override
    public boolean isChecked() {
        Checkable checkable = getCheckableChild();
        if(checkable!=null) {
            return checkable.isChecked();
        }
        return false;
    }

    @Override
    public void setChecked(boolean checked) {
        Checkable checkable = getCheckableChild();
        if(checkable!=null) {
            checkable.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        Checkable checkable = getCheckableChild();
        if(checkable!=null) {
            checkable.toggle();
        }
    }
}
