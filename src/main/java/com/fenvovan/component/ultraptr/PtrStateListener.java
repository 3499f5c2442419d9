package com.fenvovan.component.ultraptr;

/**
 * Follows a PtrFrameLayout's pull; header views implement it to show pull, release and refreshing.
 */
public interface PtrStateListener {

    /**
     * The pulled distance changed; progress is 1 when a release would refresh.
     */
    void onPullChanged(PtrFrameLayout frame, float progress);

    /**
     * One of PtrFrameLayout's STATE_ values.
     */
    void onStateChanged(PtrFrameLayout frame, int state);
}
