/*
 * Shows a user avatar inside an optional decorative frame. The frame is either a static image
 * drawn behind the avatar or an SVGA animation played over it. bindUser and setAvatar pick the
 * frame kind from its URL, then showImage, showSvgaAvatar or hideBackground toggle the background
 * and animation views and shrink the avatar to leave room for the frame. SVGA files are played
 * from the ResourceDownloader cache when present; otherwise they are downloaded first and played
 * through AvatarLayoutDownloadListener. Taps on the layout or its avatar child open the stored
 * click target through Navigator.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;


import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenvovan.R;
import com.fenvovan.model.AvatarFrameInfo;
import com.fenvovan.model.UserInfo;

import com.fenvovan.util.ResourceDownloader;

import java.io.File;
import java.io.IOException;

import com.fenvovan.util.ImageLoader;

import com.fenvovan.util.Navigator;
import com.fenvovan.util.SvgaLoader;

import com.fenvovan.util.ToastUtil;

public class AvatarLayout extends FrameLayout implements View.OnClickListener {
    private AvatarView avatarView;
    private ImageView backgroundView;
    private SVGAImageView svgaView;
    /**
     * Fixed avatar size from XML, in pixels; a positive value overrides the size resizeAvatar
     * would otherwise apply, one dimension at a time.
     */
    private int fixedHeight;
    private int fixedWidth;

    /**
     * Navigation target stored by setClickTarget; 0 means a tap does nothing.
     */
    private int actionId;
    private String actionParam;

    public AvatarLayout(Context context) {
        this(context, null);
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are inflated before the attributes are read because the fixed size is written into
        // the avatar child's layout params.
        initViews();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AvatarLayout);
        // Styleable index 0 is the height and index 1 the width; an absent value reads as 0,
        // meaning no fixed size.
        this.fixedHeight = array.getDimensionPixelOffset(0, 0);
        this.fixedWidth = array.getDimensionPixelOffset(1, 0);
        array.recycle();
        // Both dimensions must be positive for the initial size to be applied here, while
        // resizeAvatar honours each one on its own.
        if (fixedHeight > 0 && fixedWidth > 0) {
            avatarView.getLayoutParams().height = fixedHeight;
            avatarView.getLayoutParams().width = fixedWidth;
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_avatar_layout, this);
        avatarView = findViewById(R.id.user_avatar_icon);
        svgaView = findViewById(R.id.user_avatar_svga);
        backgroundView = findViewById(R.id.user_avatar_bg);
        // This goes through the overridden setOnClickListener, which also sets the listener on
        // avatarView, so it must run after avatarView is found.
        setOnClickListener(this);
    }

    private void loadAvatarFile(String url) {
        // Looks up where the downloader keeps this URL; a file already there is played without
        // downloading again.
        String filePath = ResourceDownloader.getInstance().getFilePath(0, url);
        File svgaFile = new File(filePath);
        svgaView.setTag(svgaFile.getAbsolutePath());
        if (svgaFile.exists()) {
            playSvga(svgaFile);
        } else {
            // On success the listener calls playSvga with the downloaded file; on failure it shows
            // a toast and no animation appears.
            ResourceDownloader.getInstance().download(0, url, new AvatarLayoutDownloadListener(this));
        }
    }

    /**
     * Package-private so AvatarLayoutDownloadListener can call it after a download. The animation
     * view becomes visible only in onComplete, so a parse failure shows a toast and leaves it
     * hidden; an IOException from loading the file is also reported to Crashlytics.
     */
    final void playSvga(File svgaFile) {
        final String path = svgaFile.getAbsolutePath();
        if (!path.equals(svgaView.getTag())) {
            return;
        }
        try {
            SvgaLoader.instance.decode(svgaFile,
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            if (!path.equals(svgaView.getTag())) {
                                return;
                            }
                            svgaView.setVisibility(View.VISIBLE);
                            svgaView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                            svgaView.startAnimation();
                        }

                        @Override
                        public void onError() {
                            ToastUtil.show("svga avatar decode fail");
                        }
                    });
        } catch (IOException e) {
            ToastUtil.show("svga avatar decode error");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showImage(String imageUrl) {
        // Any animation frame is stopped and hidden first, so a static frame does not sit under a
        // leftover animation.
        resetSvga();
        // The measured size is read 100 ms after this call rather than now; for a 200x200 layout
        // the avatar becomes 150x150 (75%), unless a fixed size was set in XML.
        postDelayed(
                () -> {
                    resizeAvatar(
                            (int) (AvatarLayout.this.getMeasuredWidth() * 0.75),
                            (int) (AvatarLayout.this.getMeasuredHeight() * 0.75));
                },
                100);
        backgroundView.setVisibility(VISIBLE);
        ImageLoader.loadImage(backgroundView, imageUrl);
    }

    /**
     * Used when there is no frame: the avatar keeps its current size and only the frame views are
     * cleared.
     */
    private void hideBackground() {
        resetSvga();
        backgroundView.setVisibility(GONE);
    }

    /**
     * The animation loads asynchronously, so the resize below may happen before it appears; for
     * 200x200 the avatar becomes 170x170 (85%), larger than the 75% used for a static frame.
     */
    private void showSvgaAvatar(String imageUrl) {
        loadAvatarFile(imageUrl);

        postDelayed(
                () -> {
                    resizeAvatar(
                            (int) (AvatarLayout.this.getMeasuredWidth() * 0.85),
                            (int) (AvatarLayout.this.getMeasuredHeight() * 0.85));
                },
                100);
        backgroundView.setVisibility(GONE);
    }

    private void resetSvga() {
        svgaView.setVisibility(GONE);
        svgaView.setTag(null);
        if (svgaView.isAnimating()) {
            svgaView.stopAnimation();
        }
    }

    /**
     * Sets a default avatar and removes any frame; the click target stays as it was.
     */
    public void setAvatarDefault(int defaultResId) {
        avatarView.setDefaultAvatar(defaultResId);
        hideBackground();
    }

    public void bindUser(UserInfo userInfo) {
        // A missing user or id 0 returns before anything changes, so the previous avatar, frame
        // and click target stay on screen.
        if (userInfo == null || userInfo.getUid() == 0) {
            return;
        }
        // The user id becomes the action id and the name its parameter, so a tap passes them to
        // Navigator.
        setClickTarget(userInfo.getUid(),userInfo.getNickname());
        avatarView.setAvatarUrl(userInfo.getHead());
        AvatarFrameInfo af = userInfo.avatarFrame;
        // No frame info, or both URLs empty, hides the frame. Otherwise animationUrl wins over
        // imageUrl; it is played as SVGA only when it ends in .svga and is otherwise loaded like a
        // static image.
        if (af == null || (TextUtils.isEmpty(af.imageUrl) && TextUtils.isEmpty(af.animationUrl))) {
            hideBackground();
        } else if (!TextUtils.isEmpty(af.animationUrl)) {
            if (af.animationUrl.endsWith(".svga")) {
                showSvgaAvatar(af.animationUrl);
            } else {
                showImage(af.animationUrl);
            }
        } else {
            showImage(af.imageUrl);
        }
    }

    /**
     * Same frame rules as bindUser, but from a single frame URL and without touching the click
     * target.
     */
    public void setAvatar(String url, String afUri) {
        avatarView.setAvatarUrl(url);
        if (TextUtils.isEmpty(afUri)) {
            hideBackground();
        } else if (afUri.endsWith(".svga")) {
            showSvgaAvatar(afUri);
        } else {
            showImage(afUri);
        }
    }

    public void setAvatarResource(int resId) {
        hideBackground();
        avatarView.setImageResource(resId);
    }

    /**
     * The requested size applies only to dimensions without a positive fixed size. For 150x150
     * with fixed width 120 and no fixed height, the avatar becomes 120x150. Returns this for
     * chaining.
     */
    public AvatarLayout resizeAvatar(int width, int height) {
        ViewGroup.LayoutParams imageViewParams = avatarView.getLayoutParams();
        if (imageViewParams != null) {
            int w = fixedWidth > 0 ? fixedWidth : width;
            int h = fixedHeight > 0 ? fixedHeight : height;
            imageViewParams.width = w;
            imageViewParams.height = h;
            avatarView.setLayoutParams(imageViewParams);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // A zero action id, the value before setClickTarget is called, makes the tap a no-op.
        if (actionId != 0) {
            Navigator.openUserInfo(actionId, actionParam);
        }
    }

    public AvatarLayout setClickTarget(int aId, String aParams) {
        this.actionId = aId;
        this.actionParam = aParams;
        // Also passes the target to avatarView, whose click listener is this same layout.
        avatarView.setUid(aId);
        avatarView.setName(aParams);
        return this;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        avatarView.setOnClickListener(l);
    }
}
