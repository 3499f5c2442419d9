/*
 * Displays a user's title either as a static image or, for URLs ending in .svga, as an SVGA
 * animation. setTitle picks the path. An empty URL hides the whole layout. An .svga URL plays a
 * locally stored file or downloads it first. Any other URL loads into the image view through
 * Glide. Both child views come from the inflated layout, and showing one kind hides the other.
 */
package com.fenvovan.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenvovan.R;
import com.fenvovan.model.UserTitle;

import com.fenvovan.util.ResourceDownloader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.bumptech.glide.Glide;

import com.fenvovan.util.SvgaLoader;

import com.fenvovan.util.ToastUtil;

/**
 * 用于显示用户称号
 */
public class UserTitleLayout extends FrameLayout {
    private ImageView iconView;
    private SVGAImageView svgaView;
    private String titleUrl;

    public UserTitleLayout(Context context) {
        this(context, null);
    }

    public UserTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_title_layout, this);
        iconView = (ImageView)findViewById(R.id.user_title_icon);
        svgaView = (SVGAImageView)findViewById(R.id.user_title_svga);
    }

    private void loadSvgTitle(String url) {
        ResourceDownloader downloader = ResourceDownloader.getInstance();
        // The local file is looked up with the same first argument and URL that download uses, so
        // an earlier download is played without fetching again.
        String path = downloader.getFilePath(0, url);
        File titleFile = new File(path);
        if(titleFile.exists()) {
            playSvg(titleFile);
        } else {
            // On success, DownloadCallback returns to the main thread and calls playSvg, so the
            // animation appears only after the download and parse finish.
            downloader.download(0, url, new DownloadCallback(this));
        }
    }

    final void playSvg(File file) {
        try {
            // Parsing goes through the shared SvgaLoader. The svga view becomes visible only in
            // onComplete, and decode failures only show a toast.
            SvgaLoader.instance.decode(file, new SVGAParser.ParseCompletion(){
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Only play the file that belongs to the title currently set.
                    if(titleUrl == null || !titleUrl.endsWith(".svga")
                            || !file.equals(new File(ResourceDownloader.getInstance().getFilePath(0, titleUrl)))) {
                        return;
                    }
                    svgaView.setVisibility(View.VISIBLE);
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    svgaView.startAnimation();
                }

                @Override public void onError() {
                    ToastUtil.showMessage("svga avatar decode fail");
                }
            });
        } catch (IOException e) {
            ToastUtil.showMessage("svga avatar decode error");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showImageTitle(String url) {
        stopSvg();
        iconView.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(url).into(iconView);
    }

    private void hideTitle() {
        titleUrl = null;
        stopSvg();
        setVisibility(View.GONE);
    }

    private void showSvgTitle(String url) {
        loadSvgTitle(url);
        // The image view is hidden right away, while the svga view stays hidden until the file has
        // been parsed.
        iconView.setVisibility(View.GONE);
    }

    private void stopSvg() {
        svgaView.setVisibility(View.GONE);
        if(svgaView.isAnimating()) {
            svgaView.stopAnimation();
        }
    }

    public void setTitle(String iconUrl) {
        titleUrl = iconUrl;
        if(TextUtils.isEmpty(iconUrl)) {
            hideTitle();
        } else {
            setVisibility(View.VISIBLE);
            if(iconUrl.endsWith(".svga")) {
                showSvgTitle(iconUrl);
            } else {
                showImageTitle(iconUrl);
            }
        }
    }

    public void setTitleList(List<UserTitle> titleList) {
        // Only the first entry is shown; a null list, an empty list or a null first entry hides
        // the title.
        if(null != titleList && !titleList.isEmpty() && null != titleList.get(0)) {
            setTitle(titleList.get(0).url);
        } else {
            hideTitle();
        }
    }
}
