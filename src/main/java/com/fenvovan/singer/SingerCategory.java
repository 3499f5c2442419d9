/*
 * Hosts the singer category screen. It makes sure a SingerCategoryFragment fills the content
 * frame, binds it to a SingerCategoryPresenterImpl and a SearchSongController, and hands the back
 * key to the search controller first. initContent reads fromType from the intent before
 * checkUserState, because the controller is built with that value. releaseResources destroys the
 * presenter.
 */
package com.fenvovan.singer;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.util.UiUtils;

public class SingerCategory extends BaseActivity {
    private SingerCategoryPresenterImpl categoryPresenter;
    SearchSongController searchHelper;
    private SingerCategoryFragment categoryFragment;
    private int fromType = 0;

    /**
     * If the frame holds another fragment, such as search results on the back stack, one
     * back-stack entry is popped and a new category fragment is added; an existing category
     * fragment is reused. Each call builds a new controller and presenter and replaces the
     * previous ones.
     */
    private void checkUserState() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment != null && !(fragment instanceof SingerCategoryFragment)) {
            getSupportFragmentManager().popBackStack();
            fragment = null;
        }
        SingerCategoryFragment categoryFragment;
        if (fragment == null) {
            // 新建Fragment到内存
            categoryFragment = SingerCategoryFragment.createInstance();
            UiUtils.addFragment(getSupportFragmentManager(), categoryFragment, R.id.contentFrame);
        } else {
            categoryFragment = (SingerCategoryFragment) fragment;
        }
        searchHelper = new SearchSongController(this, fromType);
        categoryPresenter = new SingerCategoryPresenterImpl(categoryFragment, new SingerModelImpl(), searchHelper);
        categoryFragment.setListener(categoryPresenter);
        this.categoryFragment = categoryFragment;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_singer_category);
        if (getIntent() != null) {
            // key_from_type falls back to the field's default 0 when the extra is absent.
            fromType = getIntent().getIntExtra("key_from_type", fromType);
        }
        checkUserState();
         String categoryTitle = getString(R.string.singer_category);
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(categoryTitle);
    	// The category title also serves as the hint that is restored after leaving the search
    	// results.
    	searchHelper.setHintText(categoryTitle);

    }

    @Override
    public void setTranslucentStatusBar(boolean statusBarTintEnable) {
        // The back listener is attached before the version check, so it is set on every SDK level.
        findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Passing the flag as the mask sets or clears only the translucent-status bit.
        getWindow().setFlags((statusBarTintEnable ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarHelper tintManager = new StatusBarHelper(this);
        tintManager.setTranslucent(statusBarTintEnable);
        if (statusBarTintEnable) {
            setStatusBarColor(tintManager);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first closes open search results; normal back handling runs only when none are
        // open.
        if (keyEvent.KEYCODE_BACK == keyCode) {
        	if(searchHelper.tryPopSearch()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (categoryPresenter != null) {
            categoryPresenter.destroy();
        }
    }
}
