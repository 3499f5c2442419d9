/*
 * Item click handler that opens one fixed web page, titled with the app's designation string,
 * whichever item position was clicked.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResourceUtils;
import com.utils.FinityItemLayout;

class TitleItemClickListener implements FinityItemLayout.OnItemClickListener {
    final UserInfoController owner;

    TitleItemClickListener(UserInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        Navigator.openWebView(ResourceUtils.getAppString(R.string.designation),
                "http://songhall.example/app/titleChenHao/");
    }
}
