/*
 * Shows a swipeable pager of chat photos. start packs a ChatInfo list and a start index into the
 * intent extras under "Data" and "Position". initContent reads them back, builds a
 * PhotoPagerAdapter from the list and jumps to that page. The status bar colour is black.
 */
package com.fenvovan.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.im.adapter.PhotoPagerAdapter;
import com.fenvovan.im.model.ChatInfo;

import java.io.Serializable;
import java.util.List;

public class PhotoBrowseActivity extends BaseActivity {
    private ViewPager viewPager;
    public static void start(Context context, List<ChatInfo> list, int position){
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Position", position);
        // The cast needs the passed List to be Serializable at runtime, such as an ArrayList; any
        // other List throws ClassCastException here.
        bundle.putSerializable("Data", (Serializable) list);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        setTranslucentStatusBar(false);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        Bundle bundle = getIntent().getExtras();
        // Without extras the pager is left without an adapter.
        if (bundle != null) {
            // getInt returns 0 when "Position" is absent, so the first page is shown.
            int position = bundle.getInt("Position");
            List<ChatInfo> chatInfoList = (List<ChatInfo>) bundle.getSerializable("Data");
            PhotoPagerAdapter adapter = new PhotoPagerAdapter(chatInfoList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }
}
