/*
 * Handles a tap on a share dialog item. The list position picks the share target, and the target
 * is fed the ShareInfo from the dialog's "info" argument. After the share is started, the tap is
 * reported with that position's item key when a "song" argument exists, and then the dialog is
 * dismissed. The early returns in cases 3 and 4 skip both the report and the dismissal.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.fenvovan.R;
import com.fenvovan.api.ReportManager;
import com.fenvovan.controller.LoginController;
import com.fenvovan.model.ShareInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.ShareHelper;
import com.fenvovan.util.ToastUtil;
import com.umeng.socialize.ShareAction;

class ShareDialogItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialogFragment fragment;

    ShareDialogItemClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = fragment.getArguments();
        ShareInfo info = args.getParcelable("info");
        // Positions must match the order of items shown in the dialog; for example, 5 copies the
        // link and 0 shares through the platform at platforms.get(0).
        switch (position) {
            case 5:
                ShareHelper.copyToClipboard(info.url);
                break;
            case 1:
                ShareCallback facebookCallback = new ShareCallback(this);
                // The Facebook share starts from the parent fragment when the dialog came from a
                // fragment, and otherwise from the activity, with request code 1001.
                if (fragment.fromFragment) {
                    ShareHelper.shareLinkFacebook(fragment.getParentFragment(), info, 1001, fragment.callbackManager, facebookCallback);
                } else {
                    ShareHelper.shareLinkFacebook(fragment.getActivity(), info, 1001, fragment.callbackManager, facebookCallback);
                }
                break;
            case 0:
                // The content and the link are joined with no separator between them.
                StringBuffer sb = new StringBuffer();
                sb.append(info.content);
                sb.append(info.url);
                new ShareAction(fragment.getActivity())
                        .withText(sb.toString())
                        .setPlatform(fragment.platforms.get(position).mPlatform)
                        .setCallback(fragment.shareListener).share();
                break;
            case 2:
                sb = new StringBuffer();
                sb.append(info.content);
                sb.append(info.url);
                ShareHelper.shareToTwitter(fragment.getActivity(), sb.toString(), fragment.shareListener);
                break;
            case 4:
                SongSummary song = fragment.getArguments().getParcelable("song");
                // Without a song argument, a toast is shown and the dialog stays open.
                if (song == null) {
                    ToastUtil.showShort(R.string.do_not_support, Gravity.CENTER);
                    return;
                }
                ShareHelper.shareSong(fragment.getActivity(), song, args.getString("time"));
                break;
            case 3:
                // When checkLogin(true) returns true, the handler returns without sharing,
                // reporting or dismissing.
                if (LoginController.getInstance().checkLogin(true)) {
                    return;
                }
                fragment.shareSong();
                break;
        }

        // The bounds check keeps the itemKeys lookup in range, so a position past the end of the
        // array is dismissed without being reported.
        if (position >= 0 && position < fragment.itemKeys.length) {
            SongSummary song = fragment.getArguments().getParcelable("song");
            if (song != null) {
                ReportManager.getInstance().reportShareSong(fragment.itemKeys[position],
                        song.id,
                        song.getShareTime());
            }
        }

        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved, where a plain dismiss would throw.
        fragment.dismissAllowingStateLoss();
    }
}
