/*
 * Reacts to a tab change in the contact screen's radio group. It records the tab position on the
 * fragment, swaps which of its two containers is visible, adds that tab's child fragment the first
 * time the tab is shown, and slides the tab border under the checked button.
 */
package com.fenvovan.fragments;

import android.view.View;
import android.widget.RadioGroup;

import com.fenvovan.R;

class ContactTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ContactFragment fragment;

    ContactTabCheckListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int position = 0;
        if (checkedId == R.id.im_tab_msg) {
            fragment.setPosition(0);
            fragment.container1.setVisibility(View.VISIBLE);
            fragment.container2.setVisibility(View.GONE);
            // Looking up the child by container id means each tab's fragment is added once and
            // reused on later switches.
            if (fragment.getChildManager().findFragmentById(R.id.container1) == null) {
                fragment.addMessageTab();
            }
        } else if (checkedId == R.id.im_tab_attention) {
            position = 1;
            fragment.setPosition(1);
            fragment.container1.setVisibility(View.GONE);
            fragment.container2.setVisibility(View.VISIBLE);
            if (fragment.getChildManager().findFragmentById(R.id.container2) == null) {
                fragment.addFriendsTab();
            }
        }
        View view = group.findViewById(checkedId);
        int offset = view.getLeft();
        // Only the second tab is deferred, because the first tab really does sit at left 0, so a
        // zero offset there is correct.
        if (offset == 0 && position > 0) {
            // the tab is not laid out yet; move the border once it has a position
            fragment.tabBorder.postDelayed(new ContactTabScrollTask(this, view), 600L);
        } else {
            fragment.tabBorder.setX(offset);
        }
    }
}
