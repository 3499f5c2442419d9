/*
 * Opens the search feedback web page when the button on the empty search view is clicked. It
 * reaches the activity through SearchEmptyCallback's presenter fragment. It builds the page
 * address from the login token, the user id and the device maker and model. It then starts
 * WebViewActivity with that address and a title.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.model.TokenInfo;

import java.util.Locale;

class SearchFeedbackClickListener implements View.OnClickListener{

    final SearchEmptyCallback owner;

    SearchFeedbackClickListener(SearchEmptyCallback owner){
        this.owner=owner;
    }
    @Override
    public void onClick(View v) {
        Activity activity = owner.presenter.fragment.getActivity();
        // A fragment that is not attached returns null here, and the click then does nothing.
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // tokenInfo must be non-null here. uid is formatted with %d, so it must be an
            // integer type.
            TokenInfo token = AppConfig.getInstance().tokenInfo;
            intent.putExtra("ACTION_WEBVIEW_URL",
                    String.format(Locale.getDefault(),
                            "https://songapp.example/app/searchFeedback/index.php?token=%s&uid=%d&vendor=%s&model=%s",
                            token.tokenValue, token.uid, Build.MANUFACTURER, Build.MODEL));
            intent.putExtra("ACTION_WEBVIEW_TITLE",
                    activity.getString(R.string.search_melody_feedback));
            activity.startActivity(intent);
        }
    }
}
