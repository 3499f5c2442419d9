/*
 * Caps the first child of a LinearLayout at the space its siblings leave along the orientation
 * axis. Before the normal LinearLayout measure runs, onMeasure picks the vertical or horizontal
 * helper. The helper acts only when the parent gives an exact size. It resets the first child to
 * WRAP_CONTENT, measures every child unconstrained, and subtracts padding, margins and sibling
 * sizes. If the first child still measures larger than what remains, the remainder is written into
 * its height or width, and super.onMeasure then lays out with that adjusted value.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 第一個 child 以其他 child 用剩的空間作為上限
 */

public class LimitedFirstLinearLayout extends LinearLayout{
    public LimitedFirstLinearLayout(Context context) {
        super(context);
    }

    public LimitedFirstLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedFirstLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Worked example: an exact height of 500 with padding 10 top and 10 bottom leaves 480.
     * Siblings of 100 and 80, each with 5+5 margins, bring it to 480 - 110 - 90 = 280. A first
     * child measuring 400 then gets height 280, while one measuring 200 keeps WRAP_CONTENT.
     */
    private void measureVertical(int widthMeasureSpec,int heightMeasureSpec){
        int parentMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentSize = MeasureSpec.getSize(heightMeasureSpec);

        int viewGroupPadding = 0;
        // In AT_MOST or UNSPECIFIED mode nothing is changed, so the first child keeps whatever
        // height its params already hold, including a cap written by an earlier exact pass.
        if(parentMode == MeasureSpec.EXACTLY){
            //有明確大小
            //算整個VG的 padding 們
            viewGroupPadding = getPaddingTop() + getPaddingBottom();
            int availableSpace = parentSize - viewGroupPadding;
            View firstView = getChildAt(0);
            LayoutParams firstViewLayoutParams = (LinearLayout.LayoutParams)firstView.getLayoutParams();
            // Resetting to WRAP_CONTENT on every exact pass means the cap is recomputed from the
            // child's natural size each time, instead of staying at a value from an earlier pass.
            if(firstViewLayoutParams != null) {
                //先把 height 強制設為 WRAP_GONTENT
                firstViewLayoutParams.height = LayoutParams.WRAP_CONTENT;
                //扣掉 margin
                availableSpace -= firstViewLayoutParams.topMargin + firstViewLayoutParams.bottomMargin;
                firstView.setLayoutParams(firstViewLayoutParams);
            }

            // Children are measured with the parent's size but in UNSPECIFIED mode, so each one
            // reports its full natural size rather than a size clipped to the parent.
            int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.UNSPECIFIED);
            //先對第一個 child 進行測量
            firstView.measure(widthSpec,heightSpec);

            //for 算剩餘空間
            int childViewCount = getChildCount();
            /*
            * index 從 1 開始,因為第一個 view 已經測量過
            * */
            for(int index =1;index<childViewCount;index++){
                // Each sibling's measured height and both vertical margins are taken out of the
                // remaining space; the result can go negative when the siblings alone overflow.
                View currentView = getChildAt(index);
                //測量 currentView
                currentView.measure(widthSpec,heightSpec);
                LinearLayout.LayoutParams layoutParams = (LayoutParams)currentView.getLayoutParams();
                if(layoutParams != null){
                    availableSpace -= layoutParams.topMargin + layoutParams.bottomMargin;
                }
                availableSpace -= currentView.getMeasuredHeight();
            }

            // The cap is applied only when some space is left. If the siblings use it all
            // (availableSpace <= 0), the first child stays WRAP_CONTENT and LinearLayout's normal
            // rules decide its size.
            if(availableSpace > 0 && firstView.getMeasuredHeight() > availableSpace){
               //此時 第一個 view 以剩餘空間作為上限
                firstViewLayoutParams.height = availableSpace;
                firstView.setLayoutParams(firstViewLayoutParams);
            }

        }


    }

    /**
     * Same steps as measureVertical on the horizontal axis: left and right padding, margins and
     * measured widths are subtracted, and the first child's width is capped.
     */
    private void measureHorizontal(int widthMeasureSpec,int heightMeasureSpec){
        int parentMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentSize = MeasureSpec.getSize(widthMeasureSpec);

        int viewGroupPadding = 0;

        if(parentMode == MeasureSpec.EXACTLY){

            //算整個VG的 padding 們
            viewGroupPadding = getPaddingLeft() + getPaddingRight();
            int availableSpace = parentSize - viewGroupPadding;
            View firstView = getChildAt(0);
            LayoutParams firstViewLayoutParams = (LinearLayout.LayoutParams)firstView.getLayoutParams();
            if(firstViewLayoutParams != null) {
                //先把 width 強制設為 WRAP_GONTENT
                firstViewLayoutParams.width = LayoutParams.WRAP_CONTENT;
                //扣掉 margin
                availableSpace -= firstViewLayoutParams.leftMargin + firstViewLayoutParams.rightMargin;
                firstView.setLayoutParams(firstViewLayoutParams);
            }

            int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.UNSPECIFIED);
            //先對第一個 child 進行測量
            firstView.measure(widthSpec,heightSpec);

            //for 算剩餘空間
            int childViewCount = getChildCount();
            /*
             * index 從 1 開始,因為第一個 view 已經測量過
             * */
            for(int index = 1; index<childViewCount; index++){
                View currentView = getChildAt(index);
                //測量 currentView
                currentView.measure(widthSpec, heightSpec);
                LinearLayout.LayoutParams layoutParams = (LayoutParams)currentView.getLayoutParams();
                if(layoutParams != null){
                    availableSpace -= layoutParams.leftMargin + layoutParams.rightMargin;
                }
                availableSpace -= currentView.getMeasuredWidth();
            }

            if(availableSpace > 0 && firstView.getMeasuredWidth() > availableSpace){
                //此時 第一個 view 以剩餘空間作為上限
                firstViewLayoutParams.width = availableSpace;
                firstView.setLayoutParams(firstViewLayoutParams);
            }

        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With zero or one child there are no siblings to leave space, so measuring goes straight
        // to LinearLayout.
        if(getChildCount() > 1) {
            if(getOrientation() == LinearLayout.HORIZONTAL){
                measureHorizontal(widthMeasureSpec,heightMeasureSpec);
            }else{
                measureVertical(widthMeasureSpec,heightMeasureSpec);
            }
        }
        // Runs after the helper, so LinearLayout measures with the first child's updated width or
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
