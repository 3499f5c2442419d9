/*
 * Ties the soft keyboard to an animation of the content edit fragment. When hiding, the keyboard
 * goes as the animation starts. When showing, it appears only once the animation ends.
 */
package com.fenvovan.fragments;

import android.view.animation.Animation;

class ContentEditAnimationListener implements Animation.AnimationListener
{
    final boolean show;
    final ContentEditFragment fragment;

    ContentEditAnimationListener(ContentEditFragment contentEditFragment, boolean keyboardShown)
    {
        fragment = contentEditFragment;
        show = keyboardShown;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        if (!show)
            fragment.hideKeyboard();
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (show)
            fragment.showKeyboard();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
}
