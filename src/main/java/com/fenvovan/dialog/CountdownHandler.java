/*
 * Runs a once-per-second countdown on the third child of a MoreInfoDialog's menu grid. Each
 * message carries the seconds left, which are shown and then sent again, one lower, after 1000 ms.
 * When the count falls below zero, the time label is hidden and the red wallet item gets a new top
 * icon. Messages that arrive after the dialog is dismissed are dropped, which ends the loop.
 */
package com.fenvovan.dialog;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;

class CountdownHandler extends Handler {

    final MoreInfoDialog dialog;

    CountdownHandler(MoreInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (dialog.dismissed) {
            return;
        }
        int id = R.drawable.icon_more_menu_have_red_wallet_;
        // msg.obj must hold an integer string; for example, obj 3 shows 3, 2, 1 and 0, and the -1
        // message then swaps the icon.
        int time = Integer.parseInt(msg.obj.toString());
        dialog.menuLayout = (GridLayout) dialog.findView(R.id.ll_menu);
        View view = dialog.menuLayout.getChildAt(2);
        dialog.redWalletTimeView = (TextView) view.findViewById(R.id.tv_time);
        TextView textView = (TextView) dialog.menuLayout.findViewById(R.id.tv_red_wallet);
        if (time >= 0) {
            dialog.redWalletTimeView.setVisibility(View.VISIBLE);
            dialog.redWalletTimeView.setText(String.valueOf(time));
            time--;
            // count down once per second
            dialog.handler.sendMessageDelayed(dialog.handler.obtainMessage(0, time), 1000);
        } else {
            dialog.redWalletTimeView.setVisibility(View.GONE);
            Drawable drawable = dialog.loadMenuIcon(id);
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
