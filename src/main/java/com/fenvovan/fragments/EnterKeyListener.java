/*
 * Editor action listener that consumes hardware Enter key presses by reporting them as handled.
 */
package com.fenvovan.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener
{
    final ContentEditFragment fragment;

    EnterKeyListener(ContentEditFragment contentEditFragment)
    {
        fragment = contentEditFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // IME action buttons can deliver a null event. Those, and every key other than Enter,
        // return false so the default handling still runs.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            return true;
        }
        return false;
    }
}
