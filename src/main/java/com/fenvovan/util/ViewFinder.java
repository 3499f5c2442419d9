/*
 * Looks up a view by id and casts it to whatever type the caller assigns it to, so a wrong type
 * throws ClassCastException at the call site rather than here. find is another name for the
 * Activity version.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.view.View;

/**
 * Util for finding view
 *
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parentView, int id){
        return (T)parentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id){
        return (T)activity.findViewById(id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return findView(activity, id);
    }
}
