/*
 * Records a share event with the analytics helper when a share item is tapped. The item type is
 * mapped to a share channel, and the helper singleton receives that channel.
 */
package com.fenvovan.ktv.dialog;

import android.view.View;

import com.fenvovan.fragments.BaseShareCompatDialog;
import com.fenvovan.ktv.beans.ShareItemInfo;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.widget.ItemClickListener;

/**
 * Counts a room share by its channel (the share itself runs in the base dialog's item holder).
 * Item types as in ShareItemBuilder: 0 Facebook, 1 LINE, 2 WeChat, 3 moments, 4 Twitter, 6
 * invite, 7 link.
 */
class ShareItemClickListener implements ItemClickListener {
    final KtvShareCompatDialog dialog;
    final BaseShareCompatDialog.ShareItemAdapter adapter;

    ShareItemClickListener(KtvShareCompatDialog dialog, BaseShareCompatDialog.ShareItemAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        ShareItemInfo item = adapter.getItem(position);
        if (item == null) {
            // A position with no item in the adapter records nothing.
            return;
        }
        KtvAnalyticsHelper.ShareType type = null;
        // Type 5, and any type not listed, leaves type null.
        switch (item.type) {
            case 0:
                type = KtvAnalyticsHelper.ShareType.FACEBOOK;
                break;
            case 1:
                type = KtvAnalyticsHelper.ShareType.LINE;
                break;
            case 2:
                type = KtvAnalyticsHelper.ShareType.WECHAT;
                break;
            case 3:
                type = KtvAnalyticsHelper.ShareType.WECHAT_MOMENT;
                break;
            case 4:
                type = KtvAnalyticsHelper.ShareType.TWITTER;
                break;
            case 6:
                type = KtvAnalyticsHelper.ShareType.RC_FRIEND;
                break;
            case 7:
                type = KtvAnalyticsHelper.ShareType.COPY_LINK;
                break;
        }
        // Only a mapped type is recorded, so unmatched items are counted nowhere.
        if (type != null) {
            KtvAnalyticsHelper.getInstance().recordShare(type);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long presses are not consumed.
        return false;
    }
}
