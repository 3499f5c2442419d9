/*
 * Hosts one BaseFragment chosen at launch. startFragment packs the title, fragment class, nav bar
 * flag, optional right button text and an optional argument bundle into intent extras. initContent
 * reads them back, shows or hides the nav bar and creates the fragment by reflection. It then
 * places the fragment in the holder, tagged with its class name. Back presses and closePage first
 * offer the fragment the back action and leave the screen only when it declines.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.fragments.BaseFragment;

public class RcFragmentActivity extends BaseActivity implements BaseFragment.FragmentHost {
    private BaseFragment fragment;

    private boolean handleFragmentBack() {
        return fragment != null && fragment.shouldHandleBack();
    }

    public static void startFragment(Context context, boolean showNavBar, String title, String rightButtonText, Class<? extends BaseFragment> fragmentClass, Bundle argv) {
        Intent intent = new Intent();
        // Without a caller context, the application context is used. Starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context == null) {
            context = AppApplication.getInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, RcFragmentActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("FRAGMENT", fragmentClass);
        intent.putExtra("SHOW_NAV_BAR", showNavBar);
        // Null or empty right button text is left out of the intent entirely.
        if (!TextUtils.isEmpty(rightButtonText)) {
            intent.putExtra("RIGHT_BUTTON", rightButtonText);
        }
        if (argv != null) {
            intent.putExtra("ARGS", argv);
        }
        context.startActivity(intent);
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_rc_fragment);
        Intent intent = getIntent();
        if (intent != null) {
            View navBar = findView(R.id.fragment_holder_nav_bar);
            // The nav bar is shown unless the extra explicitly says false.
            boolean show = intent.getBooleanExtra("SHOW_NAV_BAR", true);
            if (show) {
                CharSequence title = intent.getStringExtra("TITLE");
                // An empty or missing title keeps whatever text the layout provides.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            } else {
                navBar.setVisibility(View.GONE);
            }

            View backButton = findView(R.id.action_back);
            // The back button is wired before the fragment check, so it still works when no
            // fragment class was passed.
            backButton.setOnClickListener(new RcFragmentBackClick(this));
            Class<? extends BaseFragment> fragmentClass = (Class) intent.getSerializableExtra("FRAGMENT");
            if (fragmentClass == null) {
                return;
            }
            try {
                // The class must have a public no-argument constructor. Any exception here is
                // printed and the holder stays empty.
                fragment = fragmentClass.newInstance();
                fragment.setArguments(intent.getBundleExtra("ARGS"));
                // The class name is used as the tag to identify the fragment in the manager.
                String tag = fragmentClass.getName();
                this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment, tag).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (handleFragmentBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textView = (TextView) findView(R.id.action_title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    public void closePage() {
        if (handleFragmentBack()) {
            return;
        }
        this.finish();
    }

    public static void startFragment(Context context, String title, Class<? extends BaseFragment> fragmentClass, Bundle argv) {
        startFragment(context, true, title, null, fragmentClass, argv);
    }

    /**
     * The title is resolved through the application context, so it works even when the given
     * context is null.
     */
    public static void startFragment(Context context, int titleResId, Class<? extends BaseFragment> fragmentClass, Bundle argv) {
        Context ctx = AppApplication.getInstance();
        String title = ctx.getString(titleResId);
        startFragment(context, title, fragmentClass, argv);
    }
}
