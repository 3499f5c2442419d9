/*
 * On a click on the home or song tab, posts EventMessage2 type 2036 carrying HomeFragment's or
 * SongFragment's simple class name. Nothing is posted for other views or when the button's tag is
 * a false Boolean.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.RadioButton;

import com.fenvovan.R;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.HomeFragment;
import com.fenvovan.fragments.SongFragment;

import de.greenrobot.event.EventBus;

class MainTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RadioButton button = (RadioButton) v;
        Object tag = button.getTag();
        // No tag counts as true. A tag, when present, must be a Boolean, and false makes the click
        // a no-op.
        boolean really = true;
        if (tag != null) {
            Boolean realK = (Boolean) tag;
            really = realK.booleanValue();
        }
        if (!really) {
            return;
        }
        final int id = v.getId();
        String selectedName = null;
        if (id == R.id.radio_home) {
            selectedName = HomeFragment.class.getSimpleName();
        } else if (id == R.id.radio_song) {
            selectedName = SongFragment.class.getSimpleName();
        } else {
            return;
        }
        if (selectedName != null) {
            EventBus.getDefault().post(new EventMessage2(2036, selectedName));
        }
    }
}
