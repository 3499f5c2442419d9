/*
 * Hosts the user wealth or popularity ranking screen. The intent's type and header data pick the
 * title and are passed to a UserGiftRankFragment placed in the container. The right action-bar
 * button opens an explanation web page chosen by the type. newIntent writes the same extra keys
 * that initContent reads.
 */
package com.fenvovan.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.family.model.UserRankTitleInfo;

/**
 * Desc:财富榜 / 人气榜
 */

public class UserGiftRankActivity extends BaseActivity implements View.OnClickListener {
    private int rankType;
    private UserRankTitleInfo titleInfo;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.act_user_gift_rank);
        try {
            // A missing type defaults to 1. If reading the extras throws, the exception is printed
            // and the fields keep their defaults of 0 and null.
            rankType = getIntent().getIntExtra("type", 1);
            titleInfo = getIntent().getParcelableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(getTitleText());

        TextView tvRight = (TextView) findViewById(R.id.action_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.explain);
        tvRight.setOnClickListener(this);

        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, UserGiftRankFragment.newInstance(titleInfo, rankType), null).commit();
    }

    private String getTitleText() {
        // Type 0 gives the wealth title; any other value, including the default 1, gives
        // popularity.
        if (rankType == 0) {
            return getString(R.string.family_wealth);
        } else {
            return getString(R.string.family_popularity);
        }
    }

    @Override
    public void onClick(View v) {
        String mUrl;
        // Type 1 picks one page and every other value picks the other, so a type of 2 shows the
        // popularity title over the page that type 0 gets.
        if (rankType == 1) {
            mUrl = "http://webviews.example/app/normal_webviews2/views/porpularity.html";
        } else {
            mUrl = "http://webviews.example/app/normal_webviews2/views/wealth.html";
        }
        Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
        intent.putExtra("ACTION_WEBVIEW_URL", mUrl);
        intent.putExtra("ACTION_WEBVIEW_TITLE", getTitleText());
        intent.putExtra("ACTION_SHOW_LOADING", false);
        ActivityStackManager.startTopActivity(intent);
    }

    public static Intent newIntent(Context context, int rankType, UserRankTitleInfo titleInfo) {
        Intent intent = new Intent(context, UserGiftRankActivity.class);
        intent.putExtra("type", rankType);
        intent.putExtra("data", titleInfo);
        return intent;
    }
}
