/*
 * Handles the picture options dialog: choosing the first item copies the currently shown picture
 * from the image loader's disk cache into the app picture folder, registers it with the media
 * store and scanner, and reports the result by toast.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.PhotoInfo;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.ToastUtil;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

class PictureSaveDialogListener implements AttenDialogFragment.OnAttenItemClickListener {

    final ArrayList list;
    final AttenDialogFragment dialog;
    final PictureActivity activity;

    PictureSaveDialogListener(PictureActivity activity, ArrayList list, AttenDialogFragment dialog) {
        this.activity = activity;
        this.list = list;
        this.dialog = dialog;
    }

    /**
     * Only position 0 does anything; any other item leaves the dialog open.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Parcelable item) {
        if (position == 0) {
            int currentItem = activity.viewPager.getCurrentItem();
            // A missing list or an out-of-range pager index means there is no photo to save, so
            // the failure toast is shown and the dialog closed.
            if (this.list == null || currentItem < 0 || currentItem >= this.list.size())
            {
                ToastUtil.showShort(R.string.save_file_failed, Gravity.CENTER);
                dialog.dismiss();
                return;
            }
            PhotoInfo photoInfo = (PhotoInfo) this.list.get(currentItem);
            String path = photoInfo.path;
            if (TextUtils.isEmpty(path))
            {

                ToastUtil.showShort(R.string.save_file_failed, Gravity.CENTER);
                dialog.dismiss();
                return;
            }
            // The source is the disk-cache file stored under the photo path as its key.
            File file = ImageLoader.getInstance().getDiskCache().get(path);
            String absolutePath = file.getPath();
            File oldFile = new File(absolutePath);
            // The extension comes from the last dot after the last slash; "a.png" gives ".png",
            // while "a." or no dot keeps ".jpg".
            int dotIndex = path.lastIndexOf(".");
            String extension = ".jpg";
            if (dotIndex > path.lastIndexOf("/") && dotIndex < path.length() - 1)
            {
                extension = path.substring(dotIndex);
            }

            // The new name is the cache file's name plus the path's extension, e.g. cache name
            // "abc" and a path ending "x.png" give "abc.png" in the picture folder.
            File newFile = new File(AppPaths.getPicDir(), oldFile.getName() + extension);
            boolean success = FileUtils.copyFile(new File(absolutePath), newFile, true);
            if (success)
            {
                try {
                    // A FileNotFoundException from insertImage is only logged; the scan broadcast
                    // and success toast still follow.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), newFile.getAbsolutePath(), newFile.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Asks the media scanner to index the copied file.
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileUriUtil.getUri(activity, newFile)));
                ToastUtil.showLongText(activity.getResources().getString(R.string.save_file_position, newFile.getAbsoluteFile()), Gravity.CENTER);

            }else{
                ToastUtil.showShort(R.string.save_file_failed, Gravity.CENTER);
            }

            // For position 0 the dialog is dismissed after both a successful and a failed copy.
            dialog.dismiss();
        }
    }
}
