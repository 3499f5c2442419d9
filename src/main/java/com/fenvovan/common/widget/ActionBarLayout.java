/*
 * A reusable action bar that inflates layout_action_bar into itself and keeps references to its
 * left group, icon and text, its center title, and its right group, icon and text. All three
 * constructors run the same setup, so these references are ready as soon as the view is
 * constructed. Callers customise it through getters, or through setters that pick a slot with an
 * integer flag.
 */
package com.fenvovan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

public class ActionBarLayout extends LinearLayout {

    /**
     * Assigned once in initViews and never reassigned.
     */
    private LinearLayout leftGroup;
    private LinearLayout rightGroup;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView leftTitle;
    private TextView rightTitle;
    private TextView centerTitle;

    public ActionBarLayout(Context context) {
        super(context);
        initViews();
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below search them.
        inflate(getContext(), R.layout.layout_action_bar, this);
        leftGroup = (LinearLayout) findViewById(R.id.action_left_group);
        leftIcon = (ImageView) findViewById(R.id.action_left_icon);
        leftTitle = (TextView) findViewById(R.id.action_left_text);
        centerTitle = (TextView) findViewById(R.id.action_title);
        rightGroup = (LinearLayout) findViewById(R.id.action_right_group);
        rightIcon = (ImageView) findViewById(R.id.action_right_icon);
        rightTitle = (TextView) findViewById(R.id.action_right_text);
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    public LinearLayout getLeftGroup() {
        return leftGroup;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public TextView getLeftTitle() {
        return leftTitle;
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public TextView getRightTitle() {
        return rightTitle;
    }

    // flag: 1 = left, 3 = right
    public void setIconVisible(boolean isVisible, int flag) {
        // Any flag other than 1 or 3 is ignored, since the center slot has no icon.
        switch (flag) {
            case 1:
                leftIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case 3:
                rightIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
        }

    }

    /**
     * Takes a drawable resource id.
     */
    public void setLeftIcon(int drawable) {
        leftIcon.setImageResource(drawable);
    }

    /**
     * The listener goes on the whole group, so a tap on either the icon or the text triggers it.
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightGroup.setOnClickListener(listener);
    }

    public void setRightIcon(int drawable) {
        rightIcon.setImageResource(drawable);
    }

    // flag: 1 = left, 2 = center title, 3 = right
    public void setText(String text, int flag) {
        // Setting left or right text also makes that text and its group visible, even for null or
        // empty text; the center title only changes its text. Unknown flags do nothing.
        switch (flag) {
            case 1:
                leftTitle.setText(text);
                leftTitle.setVisibility(View.VISIBLE);
                leftGroup.setVisibility(View.VISIBLE);
                break;
            case 2:
                centerTitle.setText(text);
                break;
            case 3:
                rightTitle.setText(text);
                rightTitle.setVisibility(View.VISIBLE);
                rightGroup.setVisibility(View.VISIBLE);
                break;
        }
    }
}
