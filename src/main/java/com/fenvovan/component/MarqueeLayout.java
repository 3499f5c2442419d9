/*
 * Frame for a marquee whose scrolling task is a ScrollRunnable built with this layout. It keeps a
 * list of views, a spacing time that defaults to 2000 ms, and a running flag. stop cancels any
 * posted run of the task, clears the flag and removes every child, and it is also called when the
 * view is detached from the window.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedList;

public class MarqueeLayout extends FrameLayout {
    private final long defaultSpacingTime = 2000;
    LinkedList<View> views;
    long spacingTime ;
    DisplayMetrics displayMetrics;
    /*
    * 判定是否正在運行
    * */
    boolean running;
    private Runnable scrollTask;
    public MarqueeLayout(@NonNull Context context) {
        super(context);
        scrollTask = new ScrollRunnable(this);
        initFields();

    }

    public MarqueeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scrollTask = new ScrollRunnable(this);
        initFields();
    }

    /*
    * 初始化變數
    * */
    private void initFields(){
        running = false;
        spacingTime = defaultSpacingTime;
        displayMetrics = getResources().getDisplayMetrics();
        views = new LinkedList<>();
    }

    /*
    * 設置間隔時間
    * @ param spacingTime 間隔時間
    * */
    public void setSpacingTime(long spacingTime) {
        this.spacingTime = spacingTime;
    }

    public void stop(){
        removeCallbacks(scrollTask);
        running = false;
        /*
        * 移除所有 child View
        * */
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

}
