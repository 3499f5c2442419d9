/*
 * Lets the user choose who may reach them, everyone or only followed people, with two check boxes
 * that act like a radio pair. The receive type stored in AppSettings sets the initial boxes,
 * clicks on either row layout flip both boxes together, and setPrivacy writes a type back to the
 * same setting.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

public class SecretActivity extends BaseActivity implements View.OnClickListener{

        CheckBox allPersonCheckBox, focusedPersonCheckBox;
        
        protected void initViews(){
            findViewById(R.id.focused_person_layout).setOnClickListener(this);
            findViewById(R.id.all_person_layout).setOnClickListener(this);
            findTextView(R.id.action_title).setText(R.string.secret);

            // Read before the listeners are attached but applied after, so the setChecked calls at
            // the end notify the listeners whenever they actually change a box.
            int state = checkUserState();

            allPersonCheckBox = findCheckBox(R.id.all_person_cb);
            allPersonCheckBox.setOnCheckedChangeListener(new SecretCheckedListener(SecretActivity.this));

            focusedPersonCheckBox = findCheckBox(R.id.focused_person_cb);
            focusedPersonCheckBox.setOnCheckedChangeListener(new SecretToggleListener(SecretActivity.this));
            // Disabling only blocks direct taps on this box; the focused-person row still checks
            // it through onClick, because setChecked works on a disabled box.
            focusedPersonCheckBox.setEnabled(false);

            // Only one box is cleared here: 0 clears the focused box, any other value clears the
            // all-persons box, and neither branch checks a box.
            if (state == 0) {
                focusedPersonCheckBox.setChecked(false);
            } else {
                allPersonCheckBox.setChecked(false);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.all_person_layout:
                    allPersonCheckBox.setChecked(true);
                    focusedPersonCheckBox.setChecked(false);
                    break;
                case R.id.focused_person_layout:
                    allPersonCheckBox.setChecked(false);
                    focusedPersonCheckBox.setChecked(true);
                    break;

            }
        }

        public void setPrivacy(int type){
            AppSettings.getInstance().setReceiveType(type);
        }

        public int checkUserState() {
            return AppSettings.getInstance().getReceiveType();
        }
        @Override
        protected void initContent(Bundle savedInstanceState) {
            super.initContent(savedInstanceState);
            setContentView(getLayoutId());
            initViews();

        }

        public int getLayoutId() {
            return R.layout.activity_secret;
        }

    }
