/*
 * Fragment transaction helpers that commit with commitAllowingStateLoss, so they can run after the
 * activity has saved its state, at the risk of the change being lost on restore. Also checks
 * whether a package is installed and finds the Activity behind a view.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class UiUtils {

    public static boolean enabled = true;


    /**
     * Adds the fragment into the container view with id frameId, with no tag.
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the fragment and adds it back in one transaction. It goes in under the tag with no
     * container, so it has no view slot.
     */
    public static void replaceFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.add(fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public static void addFragmentWithTag(@NonNull FragmentManager fragmentManager,
                                          @NonNull Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragment, tag);
        transaction.commitAllowingStateLoss();
    }


    /**
     * NameNotFoundException means the package is not installed: the stack trace is printed and
     * false is returned.
     */
    public static boolean isPackageInstalled(String packagename, Activity activity) {
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return pi != null;
    }


    /**
     * Follows the ContextWrapper chain through getBaseContext until it reaches an Activity, so a
     * view inflated with a theme wrapper around an activity still resolves. Returns null when the
     * chain ends without one.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while(context != null) {
            if(context instanceof Activity){
                return (Activity)context;
            }else if(context instanceof ContextWrapper)
                context = ((ContextWrapper)context).getBaseContext();
            else
                return null;
        }
        return null;
    }

}
