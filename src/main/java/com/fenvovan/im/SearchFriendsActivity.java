/*
 * Shows the friend search layout and hands its work to a FriendInviteFragment created with this
 * activity. Back key presses go to that helper first, and its search is cancelled when resources
 * are released.
 */
package com.fenvovan.im;

import android.os.Bundle;
import android.view.KeyEvent;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.im.chat.FriendInviteFragment;

public class SearchFriendsActivity extends BaseActivity {
    private FriendInviteFragment searchHelper;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.im_search_layout);
        searchHelper = new FriendInviteFragment(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed only when the helper reports it handled it; otherwise the
        // default back behaviour runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchHelper.handleBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        searchHelper.cancelSearch();
    }
}
