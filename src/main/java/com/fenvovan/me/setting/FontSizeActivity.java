/*
 * Lets the user pick one of five font-size levels, marking the chosen row with a visible icon and
 * storing the level index under "font_size" through BannerCache. initContent reads the stored
 * index, defaulting to 0, and passes it to updateFontSize. Every row click goes through onClick to
 * the same method, so the display and the stored value always change together.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.util.BannerCache;

import com.fenvovan.util.ToastUtil;

public class FontSizeActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView fontSizeIcon1;
    private ImageView fontSizeIcon2;
    private ImageView fontSizeIcon3;
    private ImageView fontSizeIcon4;
    private ImageView fontSizeIcon5;

    /**
     * Hides all five icons first, then shows only the one for size, so exactly one is visible for
     * 0..4. For a value outside 0..4 none is shown, but the value is still stored. Example: size 2
     * leaves only fontSizeIcon3 visible and saves 2.
     */
    private void updateFontSize(int size) {
        fontSizeIcon1.setVisibility(View.GONE);
        fontSizeIcon2.setVisibility(View.GONE);
        fontSizeIcon3.setVisibility(View.GONE);
        fontSizeIcon4.setVisibility(View.GONE);
        fontSizeIcon5.setVisibility(View.GONE);
        switch (size) {
            case 0:
                fontSizeIcon1.setVisibility(View.VISIBLE);
                break;
            case 1:
                fontSizeIcon2.setVisibility(View.VISIBLE);
                break;
            case 2:
                fontSizeIcon3.setVisibility(View.VISIBLE);
                break;
            case 3:
                fontSizeIcon4.setVisibility(View.VISIBLE);
                break;
            case 4:
                fontSizeIcon5.setVisibility(View.VISIBLE);
                break;
        }
        BannerCache.putInt(this, "font_size", size);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.act_font_size);

        titleView = (TextView) findView(R.id.action_title);
        titleView.setText(getString(R.string.font_size));
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The icons must be bound before updateFontSize runs at the end of this method, since it
        // touches all five.
        fontSizeIcon1 = (ImageView) findViewById(R.id.iv_font_size1);
        fontSizeIcon2 = (ImageView) findViewById(R.id.iv_font_size2);
        fontSizeIcon3 = (ImageView) findViewById(R.id.iv_font_size3);
        fontSizeIcon4 = (ImageView) findViewById(R.id.iv_font_size4);
        fontSizeIcon5 = (ImageView) findViewById(R.id.iv_font_size5);

        findViewById(R.id.ll_font_size1).setOnClickListener(this);
        findViewById(R.id.ll_font_size2).setOnClickListener(this);
        findViewById(R.id.ll_font_size3).setOnClickListener(this);
        findViewById(R.id.ll_font_size4).setOnClickListener(this);
        findViewById(R.id.ll_font_size5).setOnClickListener(this);

        int size = BannerCache.getInt(this, "font_size", 0);

        updateFontSize(size);
    }

    @Override
    public void onClick(View v) {

        // The prompt appears for every row click, including a click on the level already selected,
        // and before the level is applied.
        ToastUtil.show(R.string.font_size_change_prompt);

        switch (v.getId()) {
            // Row n maps to index n-1, matching the icon order in updateFontSize.
            case R.id.ll_font_size1:
                updateFontSize(0);
                break;
            case R.id.ll_font_size2:
                updateFontSize(1);
                break;
            case R.id.ll_font_size3:
                updateFontSize(2);
                break;
            case R.id.ll_font_size4:
                updateFontSize(3);
                break;
            case R.id.ll_font_size5:
                updateFontSize(4);
                break;
        }
    }
}
