/*
 * A circular avatar image that loads a user's picture by URL through Glide and opens that user's
 * profile on click. Loads by uid are delayed by default, and a newer request cancels a
 * still-pending one, so only the last uid's URL is applied. The URL is kept so the image reloads
 * when the view is attached again, and setDefaultAvatar drops it along with any pending load.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;

public class AvatarView extends CircleImageView implements View.OnClickListener {
    private int uid;
    private String name;
    private final int avatarMinSize = 80;
    private String avatarUrl;
    private Runnable pendingLoad;
    /**
     * 1 while a delayed load is posted but has not yet run, 0 otherwise.
     */
    private int loadState = 0;

    public AvatarView(Context context) {
        super(context);
        initClickHandler();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickHandler();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickHandler();
    }

    private void initClickHandler() {
        if (isInEditMode())
            return;
        setOnClickListener(this);
    }

    private int getAvatarSize() {
        // Never below 80 pixels. If 80 dp converts to 60 px, the request still asks for 80 by 80.
        return Math.max(CommonUtils.dpToPx(getContext(), 80.0F), 80);
    }

    private void loadAvatar(String avatarUrl) {

        DrawableTypeRequest<String> request = Glide.with(AppApplication.getInstance()).load(avatarUrl);
        request.placeholder(R.drawable.default_avatar);
        // Caches the resized, cropped result on disk. The size override makes Glide decode at
        // avatar size.
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.override( getAvatarSize(), getAvatarSize());
        request.centerCrop();
        request.into(this);

    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ((this.avatarUrl != null) && (this.avatarUrl.length() > 0))
            loadAvatar(this.avatarUrl);
    }

    public void onClick(View view) {
        // A uid of 0 or less means there is no profile to open, so the click does nothing.
        if (this.uid <= 0)
            return;
        Navigator.openUserInfo(this.uid, name);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Without a uid there is no press feedback. Otherwise 0 (down) turns the foreground on,
        // and 1 (up) or 3 (cancel) turns it off.
        if (this.uid <= 0)
            return super.onTouchEvent(event);
        if (action == 0) {
            setDrawForeground(true);
        } else if (action == 1 || action == 3) {
            setDrawForeground(false);
        }
        return super.onTouchEvent(event);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Shows the resource and forgets the URL, so neither a load under way nor a later attach puts
     * an image over it.
     */
    public void setDefaultAvatar(int resId) {
        if (this.pendingLoad != null)
            removeCallbacks(this.pendingLoad);
        this.loadState = 0;
        this.pendingLoad = null;
        this.avatarUrl = null;
        Glide.clear(this);
        setImageResource(resId);
    }

    /**
     * Stores the URL even when it is empty, which clears it for the next attach.
     */
    private void applyUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        if ((avatarUrl == null) || (avatarUrl.length() == 0))
            return;
        loadAvatar(avatarUrl);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        if ((avatarUrl == null) || (avatarUrl.length() == 0))
            return;
        loadAvatar(avatarUrl);
    }

    /**
     * Uses refresh set to true and the default 800 ms delay.
     */
    public void loadUser(int uid) {
        loadUserWithFlag(uid, true);
    }

    public void loadUserWithFlag(int uid, boolean refresh) {
        loadUserDelayed(uid, refresh, 800);
    }

    public void loadUserDelayed(int uid, boolean refresh, int delayMs) {
        // The uid is set at once, so clicks work before the picture arrives.
        this.uid = uid;
        String url = BitmapUtil.getAvatarUrl(uid, refresh);
        // A still-pending delayed load is cancelled first, so rapid calls apply only the last URL.
        if (this.loadState == 1) {
            if (this.pendingLoad != null)
                removeCallbacks(this.pendingLoad);
            this.loadState = 0;
            this.pendingLoad = null;
        }
        // A delay of 0 or less loads at once through applyUrl.
        if (delayMs > 0) {
            this.loadState = 1;
            this.pendingLoad = new DelayedAvatarLoad(url);
            postDelayed(this.pendingLoad, delayMs);
        } else {
            applyUrl(url);
        }
    }

    class DelayedAvatarLoad implements Runnable {
        String url;

        public DelayedAvatarLoad(String url) {
            this.url = url;
        }

        /**
         * Resets the state after applying, so a later call doesn't try to cancel a load that has
         * already run.
         */
        public void run() {
            AvatarView.this.applyUrl(this.url);
            AvatarView.this.loadState = 0;
        }
    }
}
