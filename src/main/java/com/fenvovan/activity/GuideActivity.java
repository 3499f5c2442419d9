/*
 * Shows the first-run guide as a swipeable pager of drawables loaded from a resource array. At
 * start it restores a backup when write access to storage is not denied. One adapter serves both
 * as pager adapter and as page-change listener, and leaving by back clears the install flag.
 */
package com.fenvovan.activity;

import android.Manifest;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.adapter.GuidePagerAdapter;
import com.fenvovan.util.BackupManager;
import com.fenvovan.util.PermissionHelper;

public class GuideActivity extends BaseActivity {
    private GuidePagerAdapter guideAdapter;
    private ViewPager guidePager;

    /**
     * Despite its name, loads every drawable in R.array.guide_array in order; the typed array is
     * recycled once read and must not be used after that.
     */
    private Drawable[] checkUserState() {
        TypedArray pics = getResources().obtainTypedArray(R.array.guide_array);
        Drawable[] guides = new Drawable[pics.length()];
        for (int i = 0; i < guides.length; i++) {
            guides[i] = pics.getDrawable(i);
        }
        pics.recycle();
        return guides;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_guide);
        statusBarAllowed = false;
        // 初始化中央区域的pageView
        guidePager = (ViewPager) findViewById(R.id.vp_container);
        // The adapter is also added as page listener, so it learns of each page change.
        guideAdapter = new GuidePagerAdapter(checkUserState());
        guidePager.setAdapter(guideAdapter);
        guidePager.addOnPageChangeListener(guideAdapter);
        if (!PermissionHelper.isPermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BackupManager.restoreBackup(GuideActivity.this);
        }
    }


    @Override
    public boolean interceptBack() {
        super.interceptBack();
        // The install flag is cleared before returning false, whatever the base class did.
        AppSettings.getInstance().clearInstallFlag();
        return false;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }
}
