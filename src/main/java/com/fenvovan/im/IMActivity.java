/*
 * Hosts the IM fragment in an empty layout and opens it at the position passed in the "POSITION"
 * extra. createIntent builds the matching launch intent, so callers and reader share the same key.
 */
package com.fenvovan.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.im.fragments.IMFragment;

public class IMActivity extends BaseActivity {

    public static Intent createIntent(Context context, int position) {
        Intent intent = new Intent();
        intent.setClass(context, IMActivity.class);
        intent.putExtra("POSITION", position);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Stays 0 when there is no intent or no extra.
        int position = 0;
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("POSITION", 0);
        }

        // Adds the fragment only on a fresh start, since after recreation the restored fragment is
        // already attached.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, IMFragment.newInstance(position, false)).commit();
    }
}
