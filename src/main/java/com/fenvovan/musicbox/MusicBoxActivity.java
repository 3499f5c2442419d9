/*
 * Hosts a stack of music-box fragments in one content container. It starts with MusicBoxFragment
 * under the tag TAG, and showFragment pushes each later fragment with a back-stack entry named by
 * its tag, whose breadcrumb title becomes the screen title. onBackStackChanged finds the top
 * entry, or falls back to the root TAG when the stack is empty, retitles the screen and calls
 * onShown on that fragment if it implements OnShownListener. That lets each fragment reset the
 * shared right-action view whenever it returns to the top. Back presses go first to visible
 * BaseFragments and then pop the stack.
 */
package com.fenvovan.musicbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.util.ActivityView;
import com.utils.AppLog;

import java.util.List;

public class MusicBoxActivity extends BaseActivity implements
        ActivityView, View.OnClickListener,
        FragmentManager.OnBackStackChangedListener {


    private static final String TAG = "MusicBoxActivity";


    private TextView rightActionView;

    private FragmentManager fragmentManager;

    private View loadingView;
    private TextView titleView;

    @Override
    public void showFragment(BaseFragment fragment, CharSequence title) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                R.anim.slide_left_in, R.anim.slide_right_out);
        // Class simple name plus hashCode gives each instance its own tag, so two fragments of the
        // same class on the stack stay apart; the same string names the back-stack entry so
        // onBackStackChanged can find the fragment again with findFragmentByTag.
        String tag = fragment.getClass().getSimpleName() + String.valueOf(fragment.hashCode());
        transaction.addToBackStack(tag);
        transaction.setBreadCrumbTitle(title);
        // add rather than replace leaves the fragment beneath in place, so popping this entry
        // removes only this fragment and reveals the previous one unchanged.
        transaction.add(R.id.content_layout, fragment, tag);
        transaction.commit();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_music_box);

        rightActionView = findAndBindClick(R.id.action_right, this);
        rightActionView.setVisibility(View.VISIBLE);

        loadingView = findView(R.id.loading);
        titleView = loadingView.findViewById(R.id.title);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The root fragment gets no back-stack entry, so the entry count is zero while it shows
        // and onBackStackChanged reaches it through the TAG fallback.
        transaction.replace(R.id.content_layout, MusicBoxFragment.newInstance(), TAG);
        transaction.commit();

        setTitle(R.string.music_box_choose_songs);

        // Removed again in releaseResources.
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void finishActivity() {
        // Pops only the top fragment, returning to the one beneath, rather than closing the
        // activity.
        fragmentManager.popBackStack();
    }

    @Override
    public void onBackStackChanged() {
        int count = fragmentManager.getBackStackEntryCount();
        String tag = TAG;
        AppLog.error(TAG, "onBackStackChanged count:" + count);
        // Example: with one pushed playlist fragment, count is 1, entry 0 supplies its tag and
        // title; after it pops, count is 0, tag stays TAG and the root MusicBoxFragment gets
        // onShown.
        if (count > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
            if (entry != null) {
                tag = entry.getName();
                CharSequence title = entry.getBreadCrumbTitle();
                AppLog.errorf(TAG, "onBackStackChanged title:%s,tag:%s", title, tag);
                // An empty breadcrumb title keeps whatever title is already shown.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            } else {
                // A null entry clears the tag so no fragment is notified.
                tag = null;
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment instanceof ActivityView.OnShownListener) {
                ((ActivityView.OnShownListener) fragment).onShown();
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean interceptBack() {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            // Walks from last to first so the most recently added visible BaseFragment gets the
            // first chance to consume back; the first whose shouldHandleBack returns true ends the
            // search.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment.isVisible() && fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).shouldHandleBack()) return true;
                }
            }
        }
        // With an empty stack it returns false so the base activity handles back on the root
        // screen.
        if (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        fragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public void showToast(String title) {
        // titleView sits inside loadingView, so the message appears by making the whole loading
        // overlay visible.
        titleView.setText(title);
        loadingView.setVisibility(View.VISIBLE);
    }
}
