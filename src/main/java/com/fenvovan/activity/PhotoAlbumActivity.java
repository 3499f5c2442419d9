/*
 * Shows the photo wall of the user given by the "user_id" extra in a three-column grid inside
 * LoadingListActivity. loadData sets up the grid, registers with UserInfoManager and shows any
 * info returned at once. Later updates come through onUserInfoUpdated, which skips cached ones and
 * those for another user. The tip button requests the info again.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.PhotoAdapter;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;
import com.utils.AppLog;
import com.utils.RecyclerHelper;

public class PhotoAlbumActivity extends LoadingListActivity 
		implements UserInfoManager.UserInfoListener {
	
	private final int columnCount = 3;
	/**
	 * Public and static, so a change affects the spacing of every later grid.
	 */
	public static int gridSpacing = 32;
	
	private PhotoAdapter adapter;
	private RecyclerView recyclerView;

	public static void start(Activity context, int userId) {
		Intent intent = new Intent(context, PhotoAlbumActivity.class);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

	@Override
	protected View createTitleBar() {
		View actionBar = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
		((TextView)actionBar.findViewById(R.id.action_title)).setText(R.string.album);
		return actionBar;
	}
	
	@Override
	protected View createHeaderView() {
		// loadData configures this recycler, so it relies on this field being set first.
		recyclerView = new RecyclerView(getActivityContext());
		return recyclerView;
	}
	
	@Override
	protected void loadData() {
		// Setup the recycler view
		RecyclerHelper.setupGridWithSpacing(recyclerView, columnCount, gridSpacing);
		// Registered before the request so an asynchronous update is delivered here;
		// releaseResources removes it.
		UserInfoManager.getInstance().addListener(this);
		int userId = getIntent().getIntExtra("user_id", -1);
		// A missing extra gives -1, so nothing is requested.
		if (userId > 0) {
			UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(userId, true, true, 3600);
			// A null result leaves the screen in its current state until onUserInfoUpdated
			// delivers data.
			if(null != userInfo) {
				adapter = new PhotoAdapter(this, userInfo.photoWall);
				recyclerView.setAdapter(adapter);
				if (adapter.getItemCount() > 0) {
					showContent();
				} else {
					empty();
				}
			}
		}
	}
	
	@Override
	protected void onTipButtonClicked(View v) {
		int userId = getIntent().getIntExtra("user_id", -1);
		if (userId > 0) {
			showLoading();
			UserInfoManager.getInstance().getUserInfo(userId, true, true, 3600);
		}
	}
	
	@Override
	protected void releaseResources() {
		super.releaseResources();
		UserInfoManager.getInstance().removeListener(this);
	}

	@Override
	public void onUserInfoUpdated(int uid, UserInfo userInfo,
			boolean isCache) {
		AppLog.error("Chat", "Uid : "+ uid + "  " + isCache +  "  " + (null==userInfo));
		// Cached updates and updates for a different positive uid are skipped; a uid of 0 or below
		// still passes.
		if (isCache || (uid > 0 && uid != getIntent().getIntExtra("user_id", -1))) {
			return;
		}
		if (null != userInfo && userInfo.getUid() > 0) {
			if (null == adapter) {
				adapter = new PhotoAdapter(this, userInfo.photoWall);						
				recyclerView.setAdapter(adapter);
			} else {
				adapter.setPhotos(userInfo.photoWall);							
			}
			if (adapter.getItemCount() > 0) {
				showContent();
			} else {
				empty();
			}
		} else if (uid > 0) {
			UserInfo userInfoCache = UserInfoManager.getInstance().getUserInfo(uid);
			if (null != userInfoCache) {
				if (null == adapter) {
					adapter = new PhotoAdapter(this, userInfoCache.photoWall);						
					recyclerView.setAdapter(adapter);
				} else {
					adapter.setPhotos(userInfoCache.photoWall);							
				}
				if (adapter.getItemCount() > 0) {
					showContent();
				} else {
					empty();
				}
			}else {				
				checkUserState();
			}
		} else {
			checkUserState();
		}
	}
}
