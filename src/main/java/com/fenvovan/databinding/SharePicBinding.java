/*
 * Holds the share_pic view tree after a single inflation. inflate creates the FrameLayout root,
 * the constructor resolves the picture, progress bar, share panel and its buttons by id once, and
 * callers then work only through the public fields and getRoot.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenvovan.R;

/**
 * View binding of R.layout.share_pic.
 */
public final class SharePicBinding {
    private final FrameLayout rootView;
    public final ImageView picImage;
    public final ProgressBar progressView;
    public final LinearLayout sharePanel;
    public final Button lineButton;
    public final Button facebookButton;
    public final Button wechatButton;
    public final Button shareOtherButton;
    public final Button closeButton;

    /**
     * Every lookup starts from the root, so only views inside this layout are found. A missing id
     * gives a null field, and a view of another class throws ClassCastException.
     */
    private SharePicBinding(FrameLayout rootView) {
        this.rootView = rootView;
        picImage = (ImageView) rootView.findViewById(R.id.pic_image);
        progressView = (ProgressBar) rootView.findViewById(R.id.progress_view);
        sharePanel = (LinearLayout) rootView.findViewById(R.id.share_panel);
        lineButton = (Button) rootView.findViewById(R.id.line_button);
        facebookButton = (Button) rootView.findViewById(R.id.facebook_button);
        wechatButton = (Button) rootView.findViewById(R.id.wechat_button);
        shareOtherButton = (Button) rootView.findViewById(R.id.share_other_button);
        closeButton = (Button) rootView.findViewById(R.id.close_button);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is passed, so the root's layout_ attributes are ignored until a container adds it.
     * The cast assumes the layout's root element is a FrameLayout.
     */
    public static SharePicBinding inflate(LayoutInflater inflater) {
        return new SharePicBinding((FrameLayout) inflater.inflate(R.layout.share_pic, null, false));
    }
}
