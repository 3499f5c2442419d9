/*
 * Hosts the family create or edit screen in a single container. newIntent stores a type and a
 * family id as extras, and initContent reads them back. On first creation only, it adds a create
 * fragment for type 0 or an edit fragment for that id for type 1. The hardware back key is routed
 * to checkUserState, which pops the fragment back stack before it ever finishes the activity.
 */
package com.fenvovan.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.family.utils.FamilyUtils;

public class FamilyCreateActivity extends BaseActivity {

    public static Intent newIntent(Context context, int type, int familyId) {
        Intent intent = new Intent(context, FamilyCreateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("family_id", familyId);
        return intent;
    }
    private int type;
    private int familyId;

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentView(R.layout.activity_family_create);
        try {
            type = getIntent().getIntExtra("type", 0);
            // A missing extra falls back to 0, so an intent without "type" opens the create
            // fragment.
            familyId = getIntent().getIntExtra("family_id", 0);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
         // After recreation the fragment manager restores the earlier fragment, so adding again
         // would stack a duplicate; any type other than 0 or 1 leaves the container empty.
         if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
         if (type == 0){
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new FamilyCreateFragment()).commit();
        }else if (type == 1){
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, FamilyEditFragment.newInstance(familyId)).commit();
        }
         }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkUserState();
            // Returning true consumes the key so the default finish never runs, and checkUserState
            // decides instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkUserState() {
        FamilyUtils.hideSoftInput(getContentRoot());
        // Each back press pops one back stack entry, and only an empty stack finishes the
        // activity.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }else {
            finish();
        }
    }
}
