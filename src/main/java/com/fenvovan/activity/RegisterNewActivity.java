/*
 * Hosts a RegisterFragment in a FrameLayout built in code with id 4. The fragment is added only on
 * first creation, because after recreation the fragment manager restores it into the same
 * container id.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenvovan.fragments.RegisterFragment;

public class RegisterNewActivity extends BaseActivity{

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        FrameLayout layout = new FrameLayout(getActivityContext());
        layout.setId(4);

        setContentView(layout);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(4, new RegisterFragment()).commit();
        }
    }
}
