/*
 * Wraps a ContentEditFragment in a screen with a title and a done button, and returns the edited
 * text to the caller. Callers build the launch intent with newIntent, and initContent reads those
 * same extras and hands them to the fragment. The done click reads the fragment's input field and
 * sets the result with RESULT_OK under the key content.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.family.utils.FamilyUtils;
import com.fenvovan.fragments.ContentEditFragment;
import com.utils.ViewInject;
import com.utils.ViewInjector;

public class ContentEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra keys here must match the ones read in initContent; maxNum travels as num.
     */
    public static Intent newIntent(Context context, String title, String content, String hint, int maxNum) {
        Intent intent = new Intent(context, ContentEditActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("num", maxNum);
        return intent;
    }

    @ViewInject(bindClick = true, id = R.id.action_right)
    private TextView tv_right;
    @ViewInject(id = R.id.action_title)
    private TextView tv_title;

    private String content;

    private String hint;

    private int maxNum;

    private String title;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        View contentView = getLayoutInflater().inflate(R.layout.act_content_edit, null);
        setContentView(contentView);
        // Fills the @ViewInject fields, so tv_right and tv_title are null before this call.
        ViewInjector.injectViewsToSuperclass(this, contentView, this);

        Intent intent = getIntent();
        if (intent != null) {
            content = intent.getStringExtra("content");
            hint = intent.getStringExtra("hint");
            // Defaults to 0 when the caller did not pass num.
            maxNum = intent.getIntExtra("num", 0);
            title = intent.getStringExtra("title");

        }

        tv_right.setText(R.string.done);
        tv_right.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ContentEditFragment fragment = ContentEditFragment.newInstance(content, hint, maxNum);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_right) {
            // et_sign_input belongs to the fragment's layout, and the keyboard is hidden before
            // the screen finishes.
            EditText ed = findEditText(R.id.et_sign_input);
            FamilyUtils.hideSoftInput(ed);
            String ret = ed.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("content", ret);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
