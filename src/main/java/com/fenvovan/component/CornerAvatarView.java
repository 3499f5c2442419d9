/*
 * Rounded avatar image that loads its picture from a URL once attached to a window and, when
 * tapped, opens a navigation target through Navigator.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.roundedimageview.RoundedImageView;
import com.fenvovan.R;

import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ImageLoader;
import com.fenvovan.util.Navigator;

public class CornerAvatarView extends RoundedImageView implements View.OnClickListener {
    private String imageUrl;
    private int targetId;
    private String targetName;

    /**
     * Base size in dp used by getAvatarSize.
     */
    private final int avatarSize = 80;

    public CornerAvatarView(Context context) {
        super(context);
        initView();
    }

    public CornerAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CornerAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    /**
     * Converts 80 dp to pixels but never returns less than 80, so on a density below 1 the result
     * stays at 80 px.
     */
    private int getAvatarSize() {
        return Math.max(CommonUtils.dpToPx(getContext(), avatarSize), avatarSize);
    }


    private void initView() {
        // In the layout editor preview no click listener is set.
        if (isInEditMode()) {
            return;
        }
        setOnClickListener(this);
    }

    public void loadImage(String url) {
        try {
            // Shows default_avatar as the placeholder; any exception from the loader is printed
            // and swallowed.
            ImageLoader.display(this, R.drawable.default_avatar, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Loading waits until attach; a null or empty URL leaves the current drawable in place.
        if (imageUrl == null) {
            return;
        }

        if (imageUrl.length() > 0) {
            loadImage(imageUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids of zero or below mean there is no target, so the tap is ignored.
        if (targetId <= 0) {
            return;
        }
        Navigator.openUserInfo(targetId, targetName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        event.getAction();

        if (targetId <= 0) {
            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }
}
