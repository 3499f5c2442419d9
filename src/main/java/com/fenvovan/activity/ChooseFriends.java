/*
 * Friend picker that hosts an IMFriendsFragment under the action bar, preselecting the ids passed
 * in the "data" extra. The right-hand OK action returns the fragment's chosen ids with RESULT_OK
 * under the same "data" key and closes the screen.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.im.fragments.IMFriendsFragment;

import java.util.ArrayList;

public class ChooseFriends extends BaseActivity implements View.OnClickListener{
    private IMFriendsFragment friendsFragment;
    private void initViews(){
        findTextView(R.id.action_title).setText(R.string.choose_friends);
        TextView tv = findTextView(R.id.action_right);
        tv.setOnClickListener(this);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.ok);
        Intent intent = getIntent();
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (intent != null){
            // getIntegerArrayListExtra returns null when no "data" extra was given, so the
            // fragment may get a null preselection.
            list = intent.getIntegerArrayListExtra("data");
        }
        Bundle data = new Bundle();
        data.putIntegerArrayList("DataChosen", list);
        friendsFragment = (IMFriendsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // After recreation the fragment manager already holds the fragment. It is reused so a
        // second copy is not added to the container.
        if (friendsFragment == null) {
            friendsFragment = IMFriendsFragment.newInstance(2, data);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, friendsFragment).commit();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_empty_with_actionbar);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_right){
            Intent intent = new Intent();
            // Uses the same "data" key the caller passed in, so the result can be fed back on the
            // next open.
            intent.putIntegerArrayListExtra("data", friendsFragment.getChosenIds());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
