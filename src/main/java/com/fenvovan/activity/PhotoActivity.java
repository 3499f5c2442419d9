/*
 * Shows a user's photo wall in a grid, with a manage mode for choosing and deleting photos, and
 * uploads new photos. The wall arrives from ApiClient through onData for the user.getPhotoWall
 * command. onData replaces the adapter's list, keeps the list for restoring after a failed delete,
 * and ends a pending upload. viewState, 0 normal and 1 choosing, survives recreation under
 * "statep" and drives the buttons through switchMode. onError uses the loadingWall and
 * uploadPending flags to tell a failed load or upload from a failed delete.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.task.TaskManager;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.PhotoGridAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.model.PhotoInfo;
import com.fenvovan.task.UploadTask;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.widget.IndexedCallback;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity 
		implements View.OnClickListener, PhotoGridAdapter.OnPhotoActionListener, ApiClient.DataListener {

	private PhotoGridAdapter photoAdapter;
	/**
	 * Last list from onData; onError puts it back into the adapter after a failed delete.
	 */
	private List<PhotoInfo>  photoList;
	/**
	 * True from the initial wall request until onData or onError clears it.
	 */
	private boolean     loadingWall;
	private String      deleteLabel;
	private TextView    rightAction;
	private View        backButton;
	private Button      deleteButton;
	private GridView    photoGrid;
	/**
	 * 0 for normal mode, 1 for choose mode; onClick flips it with 1 - viewState.
	 */
	private int         viewState;
	/**
	 * While set, the next wall update is treated as the end of an upload; onData and onError clear
	 * it.
	 */
	boolean uploadPending;
	/**
	 * Set on release so a late uploadPhoto call returns without showing a dialog or queueing a
	 * task.
	 */
	private boolean     destroyed;
	/** Loading dialog shown while a photo uploads */
	DialogFragment loadingDialog;
	Handler uiHandler;

	private GalleryFinal.OnHanlderResultCallback resultCallback = new PhotoResultCallback(this);

	/**
	 * Listener given to every UploadTask started in uploadPhoto.
	 */
	private IndexedCallback uploadCallback = new PhotoPermissionCallback(this);

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_photo);

		if (null != savedInstanceState) {
			viewState = savedInstanceState.getInt("statep", 0);
		}
		deleteLabel = getResources().getString(R.string.delete);
		ApiRequest req = new ApiRequest();
		req.addCommand("user.getPhotoWall");
		// The listener is registered before initViews requests the wall, so the first onData is
		// not missed; releaseResources removes it.
		ApiClient.getInstance().registerListener(this, req);
		
		uiHandler = new Handler();
		initViews();
	}
	
	@Override
	protected void releaseResources() {
		super.releaseResources();
		
		if (null != loadingDialog)
			loadingDialog.dismissAllowingStateLoss();
		destroyed = true;
		
		ApiClient.getInstance().unregisterListener(this);
	}
	
	private void initViews() {
		// 0. Setup the actionbar
		((TextView) findViewById(R.id.action_title)).setText(R.string.album);
		rightAction = (TextView) findViewById(R.id.action_right);
		rightAction.setVisibility(View.VISIBLE);
		rightAction.setOnClickListener(this);
		backButton = findViewById(R.id.action_back);
		deleteButton = (Button) findViewById(R.id.photo_delete);
		photoGrid = (GridView) findViewById(R.id.photo_gridview);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// 1. Setup the adapter
		ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
		photoAdapter = new PhotoGridAdapter(this, list);
		photoAdapter.setActionListener(this);
		photoAdapter.setResultCallback(resultCallback);
		photoGrid.setAdapter(photoAdapter);
		// 2. Start loading photos in wall
		switchMode(viewState);
		loadingWall = true;
		ApiClient.getInstance().getPhotoWall();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		outState.putInt("statep", viewState);
	}

	private void setManageMode(boolean isChooseMode) {
		int vbackShow = isChooseMode ? View.INVISIBLE : View.VISIBLE;
		backButton.setVisibility(vbackShow);
		// Swaps the two visibilities by arithmetic: with back INVISIBLE (4) delete gets 4 - 4 + 0
		// = VISIBLE, with back VISIBLE (0) it gets 4 - 0 + 0 = INVISIBLE.
		deleteButton.setVisibility(View.INVISIBLE - vbackShow + View.VISIBLE);
		if (isChooseMode) {
			rightAction.setText(R.string.cancel);
			// Resets the label so a count from an earlier selection is dropped.
			deleteButton.setText(deleteLabel);
		} else {
			rightAction.setText(R.string.manage);
		}
		if (null != photoAdapter) {
			photoAdapter.setChooseMode(isChooseMode);
		}
	}

	private void switchMode(int state) {
		switch (state) {
		// Any state other than 1 shows normal mode, but the value is stored unchanged.
		case 1: // choose
			setManageMode(true);
			break;
		default:
			setManageMode(false);
			break;
		}
		viewState = state;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 2 is handled; a null path or any exception shows the
		// same failure toast.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 2) {
			Uri uri = data.getData();
			try {
				String path = getPathFromUri(uri);
				if (path == null) {
					ToastUtil.showShort(R.string.fail_to_get_photo);
					return;
				}
				uploadPhoto(path);
			} catch (Exception e) {
				ToastUtil.showShort(R.string.fail_to_get_photo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_right:
			switchMode(1 - viewState);
			break;
		case R.id.photo_delete:
			// Deletion needs at least one chosen photo, and afterwards the screen returns to
			// normal mode.
			if (photoAdapter.countChosen() <= 0) {
				ToastUtil.showShort(R.string.chosen_no_picture, Gravity.CENTER);
				return;
			}
			photoAdapter.deleteChosenPhotos();
			switchMode(0);
			break;
		}
	}

	void uploadPhoto(String path) {
		if (destroyed)
			return;
		// Show the loading dialog first
		AlertLoadingDialog dialog = AlertLoadingDialog.newInstance(getString(R.string.uploading), false);
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(dialog, "AlertLoadingDialog");
		trans.commitAllowingStateLoss();
		// Kept so onData, onError or releaseResources can dismiss it.
		loadingDialog = dialog;
		// Start uploading
		UploadTask task = new UploadTask(path, "user.uploadPhotoWall", "wall");
		task.setListener(uploadCallback);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	public void onData(String action, Object data) {
		if (data == null)
			return;
		ArrayList<PhotoInfo> pi = (ArrayList<PhotoInfo>)data;
		
		// The adapter is created in initViews, so this branch only runs without one; it keeps a
		// copy of the list, while the else branch keeps the list object itself.
		if (null == photoAdapter) {
			photoAdapter = new PhotoGridAdapter(this, pi);
			photoList = new ArrayList<>();
			photoList.addAll(pi);
			photoGrid.setAdapter(photoAdapter);
		} else {
			photoAdapter.setPhotos(pi);
			photoList = pi;
		}

		// A pending upload ends at the next wall update with a success toast and a dismissed
		// dialog.
		if (uploadPending) {
			uploadPending = false;
			ToastUtil.showShort(R.string.upload_success, Gravity.CENTER);
			if (null != loadingDialog)
				loadingDialog.dismissAllowingStateLoss();
		}
		loadingWall = false;
		uploadPending = false;
	}

	@Override
	public void onPhotoAction(int count) {
		if (count > 0) {
			// E.g. three chosen photos label the button with the delete text followed by (3).
			StringBuffer text = new StringBuffer(deleteLabel).append('(').append(count).append(')');
			deleteButton.setText(text.toString());
		} else {
			deleteButton.setText(deleteLabel);
		}
	}

	@Override
	public void onError(String action, HttpError error) {
		// A failure while loading or uploading dismisses the dialog and clears both flags. Any
		// other failure counts as a failed delete, and the last loaded list is put back into the
		// grid.
		if (loadingWall || uploadPending) {
			if (null != loadingDialog)
				loadingDialog.dismissAllowingStateLoss();
			loadingWall = uploadPending = false;
			ToastUtil.showShort(R.string.get_wall_failed, Gravity.CENTER);
			return;
		}
		ToastUtil.showShort(R.string.delete_failed, Gravity.CENTER);
		if (null != photoAdapter) {
			photoAdapter.setPhotos(photoList);
		}
	}
	/**
	 * No scheme or the file scheme returns the URI path; the content scheme reads
	 * Images.Media.DATA from the first row; other schemes, an empty cursor or a missing column
	 * give null.
	 */
	public String getPathFromUri(Uri contentUri) {
		if (contentUri == null) {
			return null;
		}

		String result = null;
		String scheme = contentUri.getScheme();
		if (scheme == null)
			result = contentUri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			result = contentUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = getContentResolver().query(contentUri,
					new String[] { Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idx = cursor.getColumnIndex(Images.Media.DATA);
					if (idx > -1) {
						result = cursor.getString(idx);
					}
				}
				// Closed only when a cursor was returned, whether or not a row was read.
				cursor.close();
			}
		}
		return result;
	}


}
