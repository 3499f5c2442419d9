/*
 * Common base for the app's fragments. It provides typed view lookups on the fragment's root view,
 * lifecycle logging, and a list of activity-result listeners fed from onActivityResult. It also
 * has small helpers for Glide, the host activity and the keyboard. Lookups through findViewInRoot
 * and the find* casts need getView() to be non-null, while findViewSafe and bindClick return null
 * when there is no view. On destroy, the listener list is cleared and the fragment is passed to
 * the application's EventSink if one exists.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvovan.AppApplication;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.util.ActivityResultListener;
import com.fenvovan.util.ActivityView;
import com.utils.AppLog;

import app.compat.EventSink;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements ActivityStateChecker {

    public interface FragmentHost {
    }

/**
*
*   获取 childFragmentManager
*
*/
    public FragmentManager getChildManager() {
        return getChildFragmentManager();
    }

    /**
     * Binds Glide requests to this fragment's lifecycle.
     */
    public RequestManager getGlideManager() {
        return Glide.with(this);
    }

    public BaseFragment() {
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onPrepare() {

    }

    public void onShown() {

    }

    /**
     * Sets the listener only when both the view and the listener exist. The view, or null, is
     * returned either way, typed by the caller's assignment.
     */
    public <T extends View> T bindClick(int viewID, View.OnClickListener listener) {
        T result = findViewSafe(viewID);
        if (result != null && listener != null) {
            result.setOnClickListener(listener);
        }

        return result;
    }

    @Override
    public Context getContext() {

        return getActivity();
    }

    @Override
    public boolean isActive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    public <T extends View> T findViewSafe(int viewID) {
        View view = getView();

        if (view != null) {
            // The generic type is inferred from the caller, so a wrong type fails at the caller's
            // assignment with ClassCastException.
            return view.findViewById(viewID);
        }

        return null;
    }

    public Button findButton(int viewID) {
        return (Button)findViewInRoot(viewID);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLog.logToBugly("BaseFragment", "onActivityCreated:" + this.getClass().getSimpleName());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (this.resultResultListeners != null) {
            this.resultResultListeners.clear();
        }
        AppLog.logToBugly("BaseFragment", "onDestroy:" + this.getClass().getSimpleName());
        // Hands the destroyed fragment to the application's EventSink when there is one.
        EventSink eventSink = AppApplication.getEventSink(getContext());
        if (eventSink != null) {
            eventSink.accept(this);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        AppLog.logToBugly("BaseFragment", "onPause:" + this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logToBugly("BaseFragment", "onResume:" + this.getClass().getSimpleName());
    }

    @Override
    public void onStart(){
        super.onStart();
        AppLog.logToBugly("BaseFragment", "onStart:" + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.logToBugly("BaseFragment", "onStop:" + this.getClass().getSimpleName());
    }

    public ImageView findImageView(int viewID) {
        return (ImageView)findViewInRoot(viewID);
    }

    public LinearLayout findLinearLayout(int viewID) {
        return (LinearLayout)findViewInRoot(viewID);
    }

    public ProgressBar findProgressBar(int viewID) {
        return (ProgressBar)findViewInRoot(viewID);
    }

    public SeekBar findSeekBar(int viewID) {
        return (SeekBar)findViewInRoot(viewID);
    }

    public TextView findTextView(int viewID) {
        return (TextView)findViewInRoot(viewID);
    }

    public View findViewInRoot(int viewID) {
        // Throws NullPointerException when the fragment has no view, that is before onCreateView
        // or after onDestroyView; findViewSafe is the null-returning form.
        return getView().findViewById(viewID);
    }

    public<T> T findAnyView(int viewID) {
        // Unchecked cast: the type is only checked where the result is used.
        return (T)this.findViewInRoot(viewID);
    }

    public void setViewVisibility(int visibility) {
        // Changes the fragment's root view, not the container, and needs a view to exist.
        getView().setVisibility(visibility);
    }

    /**
     * The host activity as an ActivityView, or null. Fragment's own getHost() is final, hence the
     * name.
     */
    public ActivityView getActivityView() {
        FragmentActivity activity = getActivity();

        if (activity != null && (activity instanceof ActivityView)) {
            return (ActivityView)activity;
        }

        return null;
    }

    /**
     * Created on the first addResultListener call and null until then, which both dispatch and
     * onDestroy allow for.
     */
    private List<ActivityResultListener> resultResultListeners;

    public void addResultListener(ActivityResultListener activityResultListener) {
        if (this.resultResultListeners == null) {
            this.resultResultListeners = new ArrayList<>();
        }

        // Duplicates, by equals, are skipped so that a listener hears each result once.
        if (!this.resultResultListeners.contains(activityResultListener)) {
            this.resultResultListeners.add(activityResultListener);
        }
    }

    /**
     * Called from onActivityResult. Each listener sees every request code and must filter for its
     * own.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.resultResultListeners != null) {
            for(ActivityResultListener l : this.resultResultListeners) {
                l.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 让键盘下降
     */
    public void hideKeyboard(EditText editText) {

        // Uses the application context's input service; nothing happens when editText is null.
        InputMethodManager imm = (InputMethodManager) AppApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Default for subclasses: the fragment does not take the back press.
     */
    public boolean shouldHandleBack() {
        return false;
    }


}
