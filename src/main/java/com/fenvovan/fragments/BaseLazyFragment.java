/*
 * Delays a fragment's view setup until the view is both created and visible to the user, but only
 * when the LAZY argument is set. mState records the last lifecycle step: 1 view created, 2
 * started, 3 resumed, 4 paused, 5 stopped and 0 view destroyed. The lifecycle methods are final,
 * so subclasses use the onFragment* hooks, which fire only after onLazyViewCreated has run. When
 * setup happens late, tryToInitView replays the start and resume hooks that the subclass missed.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.utils.AppLog;

public abstract class BaseLazyFragment extends BaseFragment {
    private boolean viewInitialized = false;
    private boolean userVisible = false;
    private Bundle pendingSavedState;
    private int mState;

    /**
     * isLazy reads this flag from getArguments(), so the bundle has to be set as the fragment's
     * arguments.
     */
    static public Bundle createArguments(boolean lazy) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("LAZY", lazy);

        return arguments;
    }

    protected boolean isLazy() {
        Bundle arguments = this.getArguments();

        if (arguments != null) {
            return arguments.getBoolean("LAZY", false);
        }

        // No arguments means the fragment is not lazy.
        return false;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppLog.error("BaseLazyFragment", "onDestroyView");
        // Resetting viewInitialized lets a new view be set up again by onViewCreated or
        // tryToInitView.
        mState = 0;
        if(viewInitialized){
            viewInitialized = false;
            AppLog.error("BaseLazyFragment", "onFragmentDestroyView");
            onFragmentDestroyView();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLog.error("BaseLazyFragment", "onPause");
        mState = 4;
        if (viewInitialized) {
            AppLog.error("BaseLazyFragment", "onFragmentPause");
            onFragmentPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.error("BaseLazyFragment", "onResume");
        mState = 3;
        if (viewInitialized) {
            AppLog.error("BaseLazyFragment", "onFragmentResume");
            onFragmentResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppLog.error("BaseLazyFragment", "onStart");
        mState = 2;
        if (viewInitialized) {
            AppLog.error("BaseLazyFragment", "onFragmentStart");
            onFragmentStart();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppLog.error("BaseLazyFragment", "onStop");
        mState = 5;
        if (viewInitialized) {
            AppLog.error("BaseLazyFragment", "onFragmentStop");
            onFragmentStop();
        }
    }
    private void tryToInitView() {
        View view = getView();
        // Needs a view, no setup yet, and visibility. Whichever of onViewCreated or
        // setUserVisibleHint comes last is the one that meets all three.
        if (view != null && !viewInitialized && userVisible) {
            viewInitialized = true;
            onLazyViewCreated(view, this.pendingSavedState);
            // The saved state is handed over once and then dropped.
            pendingSavedState = null;

            // Paused or stopped states (4 and 5) replay nothing. State 2 replays start only, and
            // state 3 replays start and then resume.
            if (mState >= 1 && mState <= 3) {
                if (mState >= 2) {
                    // after onStart
                    AppLog.error("BaseLazyFragment", "onFragmentStart by tryToInitView");
                    onFragmentStart();
                }

                if (mState >= 3) {
                    // after onResume
                    AppLog.error("BaseLazyFragment", "onFragmentResume by tryToInitView");
                    onFragmentResume();
                }
            }
        }
    }
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mState = 1;
        if (isLazy()) {
            pendingSavedState = savedInstanceState;
            viewInitialized = false;
            AppLog.error("BaseLazyFragment", "onViewCreated:" + this.userVisible);
            tryToInitView();
        }
        else {
            // Not lazy: setup runs at once, whatever the visibility.
            viewInitialized = true;
            onLazyViewCreated(view, savedInstanceState);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.error("BaseLazyFragment", "setUserVisibleHint:" + isVisibleToUser);
        userVisible = isVisibleToUser;
        // Becoming hidden only clears userVisible; a view that is already set up is not torn down.
        if (isVisibleToUser) {
            tryToInitView();
        }
    }
    protected abstract void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState);
    protected void onFragmentStart(){}
    protected void onFragmentResume(){}

    protected void onFragmentPause() {}

    protected void onFragmentStop() {

    }
    protected void onFragmentDestroyView() {

    }

}
