/*
 * Hosts one chat fragment in an empty layout, built from the "uid" and "name" extras of the
 * launching intent, after asking for storage permission.
 */
package com.fenvovan.im;

import android.content.Intent;
import android.os.Bundle;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.im.fragments.IMChatFragment;
import com.fenvovan.util.PermissionHelper;

public class ChatActivity extends BaseActivity {
    private IMChatFragment chatFragment;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        PermissionHelper.requestStorageOnly(this, null);

        Intent intent = getIntent();
        // A missing "uid" extra falls back to 0.
        int uid = intent.getIntExtra("uid", 0);
        String nickName = intent.getStringExtra("name");
        setContentView(R.layout.activity_empty);
        chatFragment = IMChatFragment.newInstance(uid, nickName, false);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, chatFragment).commit();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
