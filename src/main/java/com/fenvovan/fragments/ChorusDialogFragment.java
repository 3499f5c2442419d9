/*
 * A full-width dialog offering several ways to sing the SongInfo passed under "info": alone,
 * chorus, subtitle market, KTV clip, MTV and MV. Each option routes through Navigator or
 * ActivityStackManager and then dismisses the dialog. The MTV option and its icon appear only when
 * the song has a KTV MV; in that case a guide overlay is also shown while AppSettings' MTV guide
 * flag is set. While the guide is visible, the first outside touch or a tap on the cover hides it
 * and clears the flag instead of closing the dialog.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.LyricCut2Activity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.Navigator;

/**
 * 合唱唱歌dialog
 */
public class ChorusDialogFragment extends NormalDialogFragment implements View.OnClickListener {
    private View singLayoutView;
    private View mtvIcon;
    private View guideCover;
    private View guideImage;
    /**
     * True only while the guide overlay is visible; onOutsideTouch checks it to decide whether a
     * touch closes the guide or goes to the dialog.
     */
    private boolean guideShown = false;

    private void hideGuide() {
        guideShown = false;
        guideCover.setVisibility(View.GONE);
        guideImage.setVisibility(View.GONE);
        // Clearing the setting means later openings of this dialog skip the guide.
        AppSettings.getInstance().setMtvGuide(false);
    }

    private void updateSingOptions() {
        // Returns early when called before onCreateView has found the views.
        if(singLayoutView == null) {
            return;
        }

        Bundle args = getArguments();
        SongInfo info = null;
        if(args != null) {
            info = args.getParcelable("info");
        }

        // Missing arguments or a missing "info" count as having no MV, so the MTV option is
        // hidden.
        boolean hasMtv = info != null && info.hasKtvMv();
        if(hasMtv) {
            singLayoutView.setVisibility(View.VISIBLE);
            mtvIcon.setVisibility(View.VISIBLE);
            if(AppSettings.getInstance().isMtvGuide()) {
                guideShown = true;
                guideCover.setVisibility(View.VISIBLE);
                guideImage.setVisibility(View.VISIBLE);
            } else {
                guideCover.setVisibility(View.GONE);
                guideImage.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the views' layout space, so the other options do not shift when MTV
            // is unavailable.
            singLayoutView.setVisibility(View.INVISIBLE);
            mtvIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onOutsideTouch(@NonNull MotionEvent event) {
        if(guideShown) {
            hideGuide();
            // Returning true consumes the touch, so the dialog stays open while the guide closes.
            return true;
        } else {
            return super.onOutsideTouch(event);
        }
    }

    @Override
    public void onClick(View v) {
        // The guide cover is handled before the arguments are checked, so it never dismisses the
        // dialog.
        if(v.getId() == R.id.mtv_guide_cover) {
            hideGuide();
            return;
        }

        Bundle bundle = getArguments();
        if(bundle == null) {
            // Without arguments there is no song to open, so the dialog just closes.
            dismissAllowingStateLoss();
            return;
        }

        switch (v.getId()) {
            case R.id.alone_sing_layout: {
                SongInfo info = bundle.getParcelable("info");
                // This passes mode 0 to openSingSongDefault; the MTV and MV options pass 8 and 1.
                Navigator.openSingSongDefault(info, 0);
                break;
            }
            case R.id.chorus_sing_layout: {
                SongInfo info = bundle.getParcelable("info");
                Navigator.openLyricMarketDefault(info);
                break;
            }
            case R.id.chorus_mv_sing_layout: {// 打开字幕市场
                SongInfo info = bundle.getParcelable("info");
                Navigator.openLyricMarket(info, true, true);
                break;
            }
            case R.id.mv_sing_frag_layout: {//打开KTV系统剪辑字幕
                SongInfo info = bundle.getParcelable("info");
                ActivityStackManager.startTopActivity(LyricCut2Activity.createIntent(v.getContext(), info));
                break;
            }
            case R.id.mtv_sing_layout:
                Navigator.openSingSongDefault((SongInfo) bundle.getParcelable("info"), 8);
                break;
            case R.id.mv_sing_layout:
                Navigator.openSingSongDefault((SongInfo) bundle.getParcelable("info"), 1);
                break;
            default:
                break;
        }

        // Reached for every option and for the default case, so any handled click closes the
        // dialog.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View dialogView = inflater.inflate(R.layout.chorus_dialog_layout, container, false);
        DisplayMetrics metrics = new DisplayMetrics(); 
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Setting the minimum width to the screen width makes the dialog span the whole display.
        dialogView.setMinimumWidth(metrics.widthPixels);
        guideCover = dialogView.findViewById(R.id.mtv_guide_cover);
        guideCover.setOnClickListener(this);

        guideImage = dialogView.findViewById(R.id.mtv_guide_image);
        dialogView.findViewById(R.id.chorus_sing_layout).setOnClickListener(this);
        dialogView.findViewById(R.id.alone_sing_layout).setOnClickListener(this);
        dialogView.findViewById(R.id.mv_sing_layout).setOnClickListener(this);
        dialogView.findViewById(R.id.mv_sing_frag_layout).setOnClickListener(this);
        dialogView.findViewById(R.id.chorus_mv_sing_layout).setOnClickListener(this);
        singLayoutView = dialogView.findViewById(R.id.mtv_sing_layout);
        mtvIcon = dialogView.findViewById(R.id.icon_mtv);
        // singLayoutView is the mtv_sing_layout view, so its clicks reach the MTV case in onClick.
        singLayoutView.setOnClickListener(this);

        // Runs only after all the fields above are set, since it returns early while
        // singLayoutView is null.
        updateSingOptions();
        return dialogView;
    }

    public static ChorusDialogFragment newInstance(SongInfo info) {
        ChorusDialogFragment frag = new ChorusDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("info", info);
        frag.setArguments(args);
        return frag;
    }

}
