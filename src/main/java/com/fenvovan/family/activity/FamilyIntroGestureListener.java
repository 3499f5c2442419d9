/*
 * Gesture callbacks for the fragment's introduction field. A single tap opens a separate editor
 * screen seeded with the field's current text, with titles from string resources. The edited text
 * comes back through the fragment's activity result. Scrolls and flings are not consumed, and long
 * and show presses do nothing.
 */
package com.fenvovan.family.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenvovan.R;
import com.fenvovan.activity.ContentEditActivity;

class FamilyIntroGestureListener implements GestureDetector.OnGestureListener {
    final FamilyEditFragment fragment;

    FamilyIntroGestureListener(FamilyEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down claims the touch, so the rest of the gesture keeps reaching the
        // detector through the touch listener that feeds it.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        String content = fragment.edit_introduction.getText().toString();
        Intent intent = ContentEditActivity.newIntent(fragment.getContext(),
                fragment.getString(R.string.edit_desc), content,
                fragment.getString(R.string.say_something), 120);
        // The result arrives in this fragment's onActivityResult under request code 105.
        fragment.startActivityForResult(intent, 105);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
