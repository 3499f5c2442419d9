/*
 * Downloads the image named by the "pic_url" extra, shows it, and then offers to share the local
 * copy to several targets. initContent starts the download behind a progress view. On success it
 * stores the file path in localPath, displays the image, and slides the share panel in with a 600
 * ms bounds transition. Every share button reads localPath, so they all rely on the download
 * having succeeded first. Closing reverses the panel animation and finishes only when that
 * transition ends.
 */
package com.fenvovan.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionManager;

import com.fenvovan.databinding.SharePicBinding;

import com.blankj.utilcode.util.ImageUtils;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import java.io.File;

import com.fenvovan.util.ImageLoader.DownloadCallback;
import com.fenvovan.util.ImageLoader;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.FileUtil;
import com.fenvovan.util.ToastUtil;

public class SharePicActivity extends BaseActivity {

    SharePicBinding binding;

    private String picUrl;
    private String localPath;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, SharePicActivity.class);
        intent.putExtra("pic_url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        picUrl = getIntent().getStringExtra("pic_url");
        binding = SharePicBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.progressView.setVisibility(View.VISIBLE);
        // On failure the activity shows a generic error toast and closes, so the share panel never
        // appears.
        ImageLoader.download(this, picUrl, new DownloadCallback() {
            @Override
            public void onError(Exception e) {
                binding.progressView.setVisibility(View.GONE);
                ToastUtil.show(R.string.unknown_exception);
                finish();
            }

            @Override
            public void onSuccess(String path) {
                localPath = path;
                ImageLoader.loadImage(binding.picImage, new File(path), true);
                binding.progressView.setVisibility(View.GONE);
                // beginDelayedTransition must run before the visibility change so that the change
                // is captured and animated instead of applied at once.
                Transition transition = new ChangeBounds();
                transition.setDuration(600);
                TransitionManager.beginDelayedTransition(binding.getRoot(), transition);
                binding.sharePanel.setVisibility(View.VISIBLE);
                binding.sharePanel.requestLayout();
            }
        });

        binding.lineButton.setOnClickListener(view -> shareToLine(new File(localPath)));
        binding.facebookButton.setOnClickListener(view -> shareToFacebook(new File(localPath)));
        binding.wechatButton.setOnClickListener(view -> shareToWeChat(new File(localPath)));
        // This fallback hands the raw path string to FileUtil.shareImage, while the other targets
        // wrap the path in a File.
        binding.shareOtherButton.setOnClickListener(view -> FileUtil.shareImage(this, localPath));
        binding.closeButton.setOnClickListener(view -> closeWithAnimation());
    }

    @Override
    public View getContentRoot() {
        return super.getContentRoot();
    }

    private void closeWithAnimation() {
        Transition transition = new ChangeBounds();
        transition.setDuration(300);
        // finish() waits until the 300 ms panel collapse ends, so the animation is not cut off.
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                finish();
            }
        });
        TransitionManager.beginDelayedTransition(binding.getRoot(), transition);
        binding.sharePanel.setVisibility(View.GONE);
        binding.sharePanel.requestLayout();
    }

    private void shareToLine(File f) {
        // If the target package is not installed, the tap does nothing and no message is shown.
        if (!AppUtils.isPackageInstalled(this, "jp.naver.line.android")) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The file is exposed through a URI from FileUriUtil, and the intent is pinned to one
        // package, so no chooser appears.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUriForFile(this, f));
        shareIntent.setPackage("jp.naver.line.android");
        startActivity(shareIntent);
    }

    private void shareToFacebook(File localFile) {
        // The Facebook path sends the Bitmap read from the file through the SDK's ShareDialog
        // rather than a file URI. Mode.AUTOMATIC lets the SDK choose how the dialog is shown.
        Bitmap b = ImageUtils.getBitmap(localFile);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(b).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        new ShareDialog(this).show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void shareToWeChat(File file) {
        if (!AppUtils.isPackageInstalled(this, "com.tencent.mm")) {
            return;
        }

        Intent intent = new Intent();
        // Targets one named activity of the package. The stream extra is added only when the file
        // exists as a regular file; otherwise the intent is sent without an image. The explicit
        // intent is still wrapped in a chooser titled "Share".
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (file.isFile() && file.exists())
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUriForFile(this, file));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
