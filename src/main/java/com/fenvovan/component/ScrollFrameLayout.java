/*
 * Consumes every touch event that reaches the frame and only logs its coordinates at verbose
 * level, so the touch is not passed on to the views behind it.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fenvovan.util.ExceptionLogUtil;
import com.utils.AppLog;

public class ScrollFrameLayout extends FrameLayout {
    
    final int idleState = 0;
    
    final int activeState = 1;
    
    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollFrameLayout(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        
        AppLog.verbose("debug", "move0----x---" + x + "-------------y----" + y);
        
        try {
            switch (event.getAction()) { // 获取touch事件发生的类型
                case MotionEvent.ACTION_DOWN:// 触摸屏幕时刻
                    break;
                case MotionEvent.ACTION_UP:// 终止触摸时刻
                    break;
                case MotionEvent.ACTION_MOVE:// 移动过程
                    AppLog.verbose("debug", "move----x---" + x + "-------------y----" + y);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogUtil.handleThrowable(e);
        }
        // Returning true for ACTION_DOWN makes this view the target of the gesture, so the later
        // move and up events come here too.
        return true;
    }
}
