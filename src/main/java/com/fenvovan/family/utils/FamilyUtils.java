package com.fenvovan.family.utils;

import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keyboard and touch helpers shared by the family screens and the search boxes.
 */
public class FamilyUtils {

    /**
     * Hides the soft keyboard shown for the window the view is attached to. A null view does
     * nothing.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the text is taller than the box, so the box itself can scroll vertically.
     */
    public static boolean shouldInterceptTouch(EditText editText) {
        Layout layout = editText == null ? null : editText.getLayout();
        if (layout == null) {
            return false;
        }
        int extent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        return layout.getHeight() > extent;
    }

    /**
     * Keeps the enclosing scroll container from taking over the box's gesture.
     */
    public static void interceptTouch(EditText editText) {
        ViewParent parent = editText == null ? null : editText.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
