/*
 * Shows full-screen pages for the PhotoInfo list in the "infos" extra, one PictureFragment per
 * photo built from its path and thumbnail URL. Paging starts at the "position" extra, and the
 * title shows the page number and total, updating as pages change. The right action button gets
 * click and long-click listeners holding the list. showPictureOptions opens a pic_items dialog
 * whose listener gets the list and the dialog.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.FragmentListPagerAdapter;
import com.fenvovan.fragments.PictureFragment;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.PhotoInfo;

import java.util.ArrayList;

public class PictureActivity extends BaseActivity 
		implements ViewPager.OnPageChangeListener {
	
	ViewPager viewPager;
	private TextView  titleView;
	/**
	 * Set only for a non-empty list; otherwise it stays 0.
	 */
	private int totalCount;
	
	private void showEmptyTitle() {
		String title = getString(R.string.total_picture, 0);
		titleView.setText(title);
	}
	
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.picture_viewpager);
		viewPager.addOnPageChangeListener(this);
		Intent intent = getIntent();
		// infos may be null or empty; both show the zero-count title and set no adapter.
		ArrayList<PhotoInfo> infos = intent.getParcelableArrayListExtra("infos");
		titleView = (TextView) findViewById(R.id.action_title);
		final View right = findViewById(R.id.action_right);
		right.setVisibility(View.VISIBLE);
		// The listeners are attached before the empty check, so they receive the list even when it
		// is null or empty.
		right.setOnClickListener(new PictureListClickListener(this, infos));
		right.setOnLongClickListener(new PictureListLongClickListener(this, infos));
		
		if (infos != null) {
			int size = infos.size();
			if (size == 0) {
				showEmptyTitle();
				return;
			}
			ArrayList<Bundle> fragments = new ArrayList<Bundle>();
			Bundle args = null;
			// Each photo becomes one argument bundle, and the adapter builds a PictureFragment
			// page from each bundle.
			for (int i=0; i<size; i++) {
				args = new Bundle();
				args.putString("url", infos.get(i).path);
				args.putString("thumbnail", infos.get(i).thumbUrl);
				fragments.add(args);
			}
			FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(
					getSupportFragmentManager(), fragments, PictureFragment.class);
			viewPager.setAdapter(adapter);
			// E.g. position 2 with 5 photos opens the third page and builds the title from 3 and
			// 5.
			int position = intent.getIntExtra("position", 0);
			viewPager.setCurrentItem(position);
			String title = getString(R.string.picture_position, position+1, size);
			titleView.setText(title);
			totalCount = size;
		} else {
			showEmptyTitle();
		}
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_picture);
		initPager();
	}

	@Override
	protected int getStatusBarColor() {
		return getResources().getColor(R.color.defined_black);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Pages are zero-based, so the title counts from 1 up to totalCount.
		String title = getString(R.string.picture_position, position+1, totalCount);
		titleView.setText(title);
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		if(viewPager!=null){
			viewPager.removeAllViews();
		}
	}
	
	/**
	 * Always returns true once the dialog transaction is committed.
	 */
	boolean showPictureOptions(final ArrayList<PhotoInfo> infos) {
		final String[] items = getResources().getStringArray(R.array.pic_items);
		AttenDialogFragment fragment = AttenDialogFragment.newInstance(items, null);
		fragment.setListener(new PictureSaveDialogListener(this, infos, fragment));
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(fragment, "AttenDialogFragment");
		// Allowing state loss lets the dialog open even after the activity state has been saved.
		trans.commitAllowingStateLoss();
		return true;
	}
}
