/*
 * Adapts the song detail presenter to the work play screen. It shows the live-style header with a
 * brand plate and a focus button, hides the title layout, and swaps the first bottom bar for a
 * second one with its own praise label. Each overridden bind method calls the base version first.
 * It then updates the plate, the focus button or the praise label from the user and praise state
 * passed in.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.UserInfo;
import com.utils.AppLog;
import com.utils.ViewInject;

public class WorkPlayHeader
        extends SongDetailPresenter
{
    private View headerLayout = null;
    private View titleLayout = null;
    @ViewInject(id = R.id.work_bottom_layout)
    private ViewGroup bottom_layout;
    @ViewInject(id = R.id.work_bottom_layout2)
    private ViewGroup bottom_layout2;

    private ImageView brandImage;
    private TextView focusText;
    private TextView praiseText2;

    public WorkPlayHeader(Activity activity, SongSummary info, PlayMusicController cb)
    {
        super(activity, info, cb);
    }

    private void log(final String msg) {
        AppLog.debug(WorkPlayHeader.class.getSimpleName(), msg);
    }

    /**
     * This class's own views are found and wired before super.initViews, and the bottom bar
     * visibility is set after it, so these settings win over anything the base setup does. Focus
     * and praise clicks both go to this presenter as the click listener.
     */
    @Override
    protected void initViews(Activity activity) {
        this.brandImage = ((ImageView) activity.findViewById(R.id.img_brand));
        this.focusText = ((TextView) activity.findViewById(R.id.ktv_live_focus_tv));
        this.focusText.setOnClickListener(this);

        this.headerLayout = activity.findViewById(R.id.ktv_live_header_layout);
        this.headerLayout.setVisibility(View.VISIBLE);
        this.titleLayout = activity.findViewById(R.id.work_title_layout);
        this.titleLayout.setVisibility(View.GONE);
        this.bottom_layout = ((ViewGroup) activity.findViewById(R.id.work_bottom_layout));
        this.bottom_layout2 = ((ViewGroup) activity.findViewById(R.id.work_bottom_layout2));
        this.praiseText2 = ((TextView) activity.findViewById(R.id.work_play_praise_tv2));
        activity.findViewById(R.id.work_play_praise2).setOnClickListener(this);
        this.praiseText2.setEnabled(true);
        // setCompoundDrawables does not size the drawable, unlike the WithIntrinsicBounds variant,
        // so its bounds are set by hand first.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.nact_icn_praise_while_nor);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.praiseText2.setCompoundDrawables(null, drawable, null, null);
        this.praiseText2.setText(R.string.likes);

        super.initViews(activity);
        this.bottom_layout.setVisibility(View.GONE);
        this.bottom_layout2.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility 0 is View.VISIBLE, and colour -1 is opaque white in ARGB. Fans get the private
     * chat label on red; everyone else gets the attention label on blue.
     */
    protected void applyFocusStyle(boolean isFan, TextView button) {
        if (button.getVisibility() != 0) {
            button.setVisibility(View.VISIBLE);
        }
        AppApplication.getInstance().getResources();
        if (isFan) {
            button.setText(R.string.private_chat);
            button.setTextColor(-1);
            button.setBackgroundResource(R.drawable.btn_red_round_circle_bg);
        } else {
            button.setBackgroundResource(R.drawable.btn_blue_round_circle_bg);
            button.setText(R.string.attention);
            button.setTextColor(-1);
        }
    }

    @Override
    protected void bindUserInfo(UserInfo info) {
        super.bindUserInfo(info);

        // The base binding has already run even for null info; only this class's extra updates are
        // skipped.
        if (info == null) {
            return;
        }

        log("UserInfo Not Null !");

        if (this.brandImage != null) {
            // A positive popularity level shows the plate; if the cache gives no positive resource
            // id, the image stays visible with whatever it held before. Without a level the plate
            // becomes INVISIBLE, keeping its layout space.
            if ((info.popularityInfo != null) && (info.popularityInfo.level > 0)) {
                int attentionIndex = RankDrawableCache.getInstance().getPlateDrawable(info.popularityInfo.level);
                if (attentionIndex > 0) {
                    this.brandImage.setImageResource(attentionIndex);
                }
                this.brandImage.setVisibility(View.VISIBLE);
            } else {
                this.brandImage.setVisibility(View.INVISIBLE);
            }
        }

        if (this.focusText != null) {
            // The viewer's own profile gets no focus button.
            if (info.getUid() == UserInfoManager.getInstance().getMyUidValue()) {
                this.focusText.setVisibility(View.GONE);
            } else {
                applyFocusStyle(info.isFan(), this.focusText);
            }
        }
    }

    @Override
    protected void bindUserInfoFocus(int uid, boolean isFan) {
        super.bindUserInfoFocus(uid, isFan);
        // Focus changes for other users restyle and re-enable the button only when the uid is the
        // song owner's; any other uid is ignored.
        if (uid == UserInfoManager.getInstance().getMyUidValue()) {
            this.focusText.setVisibility(View.GONE);
        }
        else if ((this.song != null) && (uid == this.song.uid)) {
            applyFocusStyle(isFan, this.focusText);
            this.focusText.setEnabled(true);
        }
    }

    @Override
    protected void onPraiseStateChanged(boolean praised, int uid, boolean success) {
        // Only a successful praise for the song owner's uid changes the label: the praised icon
        // replaces the old one, the text becomes +1, and the label is disabled so it cannot be
        // pressed again. Unpraising and failures leave it unchanged.
        if ((uid == this.song.uid && (praised) && (success))) {
            Resources res = AppApplication.getInstance().getResources();
            this.praiseText2.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.nact_icn_praised), null, null);
            this.praiseText2.setText("+1");
            this.praiseText2.setEnabled(false);
        }
    }
}
