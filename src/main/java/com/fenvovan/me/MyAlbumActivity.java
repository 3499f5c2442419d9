/*
 * Shows a photo wall as a four-column grid and lets the user add one photo at a time or delete a
 * selection in manage mode. Adding runs as a chain. The add tile checks permission,
 * ImagePickerHelper returns an image, the image is compressed and previewed, uploadPhoto shows a
 * loading dialog and sends the file, and UploadCallback reloads the wall after a delay.
 * loadPhotoWall is shared by the first load, the reload after an upload and error reporting, and
 * it tells these cases apart through the loadingPhotos and uploadSuccess flags. Manage mode
 * switches the title bar, the delete button and adapter selection together, and it survives
 * recreation through the saved state.
 */
package com.fenvovan.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.fenvovan.databinding.ActivityMyAlbumBinding;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.PhotoInfo;


import com.fenvovan.api.AccountApi;
import com.fenvovan.dialog.AlertLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.fenvovan.util.ImageLoader;

import com.fenvovan.util.DensityUtils;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ToastUtils;

import com.utils.RecyclerHelper;

public class MyAlbumActivity extends BaseActivity implements SelectableAdapter.SelectionListener {
    private ActivityMyAlbumBinding binding;
    private PhotoWallAdapter adapter;
    private ImagePickerHelper imagePicker;

    private boolean manageMode;
    private String deleteText;
    // 是否正在加载相片墙
    private boolean loadingPhotos;
    /**
     * Set in releaseResources; uploadPhoto checks it so that a crop result arriving late opens no
     * dialog and starts no upload.
     */
    private boolean destroyed;
    /**
     * Set by UploadCallback after a successful upload and cleared by loadPhotoWall, which then
     * shows the upload toast and closes the loading dialog.
     */
    boolean uploadSuccess;
    /**
     * Created in initContent; UploadCallback posts the dialog dismissal through it.
     */
    Handler handler;
    /**
     * The loading dialog from the latest uploadPhoto call, kept so that the load callbacks,
     * UploadCallback and releaseResources can close it.
     */
    DialogFragment loadingDialog;

    /**
     * imageView is the add tile view passed in from the adapter listener; it shows the local file
     * right away while the upload runs.
     */
    private void pickImageInto(ImageView imageView) {
        imagePicker.startChooser(this, new ImagePickerHelper.Callback() {
            @Override
            public void cropConfig(CropImage.ActivityBuilder options) {
                options.setActivityTitle(getString(R.string.choose_from_album));
                super.cropConfig(options);
            }

            @Override
            public void onPickImage(Uri uri) {
                super.onPickImage(uri);

            }

            @Override
            public void onCropImage(Uri result) {
                // The compressed copy is used only when a non-empty path comes back and the file
                // exists; otherwise the pick is dropped with no upload and no message.
                final String path = ImageCompressor.compress(result, 1080);
                if(!TextUtils.isEmpty(path)){
                    if(new File(path).exists()){
                        //* set local icon temp for show
                        ImageLoader.loadLocal(imageView,path);
                        uploadPhoto(path);
                    }
                }

            }
        });
    }

    private void uploadPhoto(String fullPath) {
        if (destroyed) {
            return;
        }
        // The dialog is shown through a fragment transaction under the tag AlertLoadingDialog and
        // stored in loadingDialog before the request starts, so either callback path can close it.
        DialogFragment dialog = AlertLoadingDialog.newInstance(getString(R.string.uploading), false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "AlertLoadingDialog");
        ft.commitAllowingStateLoss();

        loadingDialog = dialog;

        File file = new File(fullPath);
        AccountApi.uploadPhotoWall(file, new MyAlbumActivity$UploadCallback(this));
    }

    /**
     * On success the adapter data is replaced with the server list. On error, a pending first load
     * or post-upload reload closes the dialog, clears both flags and shows get_wall_failed; when
     * neither flag is set, the error is reported as delete_failed and the adapter restores the
     * removed items.
     */
    final void loadPhotoWall() {
        AccountApi.getPhotoWall(new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (loadingPhotos || uploadSuccess) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    loadingPhotos = false;
                    uploadSuccess = false;
                    ToastUtils.showWithGravity(R.string.get_wall_failed, Gravity.CENTER);
                } else {
                    ToastUtils.showWithGravity(R.string.delete_failed, Gravity.CENTER);
                    adapter.restoreRemoved();
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                List<PhotoInfo> list = GSONUtil.fromJsonArray(result, PhotoInfo.class);
                // An add item is appended after the server photos, so the grid always ends with
                // the add tile, even when the wall is empty.
                list.add(PhotoInfo.createAddItem());
                adapter.setData(list);

                if (uploadSuccess) {
                    uploadSuccess = false;
                    ToastUtils.showWithGravity(R.string.upload_success, Gravity.CENTER);
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }
                // Both flags are cleared on every success, so a later error is no longer treated
                // as a failed load.
                loadingPhotos = false;
                uploadSuccess = false;

            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = ActivityMyAlbumBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Restores the manage mode saved by onSaveState; initViews then applies it through
        // setManageMode.
        if (savedInstanceState != null) {
            manageMode = savedInstanceState.getBoolean("state_mode", false);
        }
        deleteText = getResources().getString(R.string.delete);
        handler = new Handler();

        imagePicker = new ImagePickerHelper();
        imagePicker.setCropImage(false);

        initViews();

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        DialogFragment dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();

        }

        destroyed = true;
    }

    private void initViews() {
        binding.titleBar.titleText.setText(R.string.album);
        binding.titleBar.rightText.setVisibility(View.VISIBLE);
        binding.titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setManageMode(!manageMode);
            }
        });
        binding.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is selected, nothing is removed or sent; a toast asks for a
                // selection instead.
                if (adapter.getSelectedCount() <= 0) {
                    ToastUtils.showWithGravity(R.string.chosen_no_picture, Gravity.CENTER);
                    return;
                }
                List<Integer> selectedIndexes = adapter.getSelectedPositions();
                List<Integer> photoIds = new ArrayList<Integer>();
                // Walking from the last selected index toward the first means that, when the
                // indexes are in ascending order, each removal leaves the indexes still to be
                // visited unchanged.
                for (int i = selectedIndexes.size() - 1; i >= 0; i--) {
                    int pos = selectedIndexes.get(i);
                    PhotoInfo photo = (PhotoInfo) adapter.getItem(pos);
                    adapter.removeItem(pos, false);
                    photoIds.add(photo.photoId);
                }
                // The rows are already gone from the adapter before the server replies; on error
                // the callback reports delete_failed and the adapter restores the removed items.
                AccountApi.deletePhotos(photoIds, new BaseRequest.DefaultRequestCallback() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtils.showWithGravity(R.string.delete_failed, Gravity.CENTER);
                        adapter.restoreRemoved();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The photos are gone on the server too, so a later failed delete must
                        // not put them back: setData forgets the removed items.
                        adapter.setData(new ArrayList<PhotoInfo>(adapter.items));
                    }
                });

                // Redraws after the removals and leaves manage mode, which also turns off
                // selection mode in the adapter.
                adapter.notifyDataSetChanged();
                setManageMode(false);
            }
        });
        List<PhotoInfo> list = new ArrayList<PhotoInfo>();

        adapter = new PhotoWallAdapter(this, list);
        adapter.setSelectionListener(this);
        // The add tile goes through PermissionHelper first; the picker opens only from its
        // callback, with the tapped view as the preview target.
        adapter.setOnAddClickListener(v -> PermissionHelper.requestStorageOnly(MyAlbumActivity.this,
                new PermissionHelper.SimplePermissionCallback() {
                    @Override
                    public void onGranted(int code) {
                        pickImageInto(v);
                    }
                }));
        binding.recyclerView.setAdapter(adapter);
        RecyclerHelper.setupGridWithSpacing(binding.recyclerView, 4, DensityUtils.dp2px(this, 12));
        setManageMode(manageMode);
        // loadingPhotos is raised before the first request so that an error on it is reported as a
        // failed load and not as a failed delete.
        loadingPhotos = true;
        loadPhotoWall();
    }

    private void setManageMode(boolean manage) {
        applyManageMode(manage);
        manageMode = manage;

    }

    @Override
    public void onSelectedCountChanged(int count) {
        if (count > 0) {
            // With three photos selected, the label reads deleteText followed by (3); at zero it
            // falls back to plain deleteText.
            StringBuffer sb = new StringBuffer(deleteText);
            sb.append('(').append(count).append(')');
            binding.deleteButton.setText(sb.toString());
        } else {
            binding.deleteButton.setText(deleteText);
        }
    }

    @Override
    public void onEmptyStateChanged(boolean emptyList) {

    }

    private void applyManageMode(boolean manageMode) {
        // 0 VISIBLE 4 INVISIBLE
        int visibility = (manageMode ? View.INVISIBLE : View.VISIBLE);
        binding.titleBar.backButton.setVisibility(visibility);
        // INVISIBLE plus VISIBLE minus visibility gives the opposite state: in manage mode
        // visibility is INVISIBLE, so the delete button becomes VISIBLE, and outside manage mode
        // the back button shows while the delete button becomes INVISIBLE.
        binding.deleteButton.setVisibility((View.INVISIBLE + View.VISIBLE) - visibility);
        if (manageMode) {
            binding.titleBar.rightText.setText(R.string.cancel);
            binding.deleteButton.setText(deleteText);
        } else {
            binding.titleBar.rightText.setText(R.string.manage);
        }
        if (adapter != null) {
            adapter.setSelectMode(manageMode);

        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Read back in initContent under the same key, with false as the default.
        outState.putBoolean("state_mode", manageMode);
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MyAlbumActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwards each result to imagePicker so that the chooser started in pickImageInto can
        // complete.
        imagePicker.onActivityResult(this,requestCode,resultCode,data);
    }
}
