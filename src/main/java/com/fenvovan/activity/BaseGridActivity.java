/*
 * Shows one of four song grid screens chosen by the "cmd" intent extra. initContent sets the
 * layout, picks header images and a page size for the cmd, builds a SongListHelper, shows the last
 * refresh time stored in AppSettings and registers on EventBus. Incoming events feed loaded pages
 * to the helper, ask it to load more, or refresh it when a refresh event names this cmd.
 * releaseResources releases the helper and unregisters. setTranslucentStatusBar is overridden to
 * pad the header instead of the content root.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.controller.SongListHelper;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.PagedList;
import com.fenvovan.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 最热歌曲、新上歌曲、热门MV和新歌新人 页面（此四个页面为相同的页面）
 */

public class BaseGridActivity extends BaseActivity{
    String cmd;

    SongListHelper dataLoader;

    TextView refreshTimeView;

    AppSettings settings;

    SimpleDateFormat dateFormat;

    /**
     * Default page size, kept only when cmd matches none of the four known values.
     */
    private int pageSize = 10;

    /**
     * EventBus delivers this on the main thread by its method name; the first four types carry a
     * PagedList, the next four request more data, and 2037 carries a cmd string.
     */
    public void onEventMainThread(EventMessage2 eventMessage2) {
        switch (eventMessage2.type) {
            case 2067:
            case 2069:
            case 2071:
            case 2073:
                // A page event without data is dropped, so the loader is not told anything.
                if (eventMessage2.data == null) {
                    return;
                }

                PagedList pagedList = (PagedList) eventMessage2.data;
                dataLoader.onDataLoaded(pagedList.items, pagedList.hasMore);
                break;
            case 2068:
            case 2070:
            case 2072:
            case 2074:
                dataLoader.loadMoreIfNeeded();
                break;
            case 2037:
                // equals on cmd handles non-string or null data by returning false; dataLoader is
                // checked because releaseResources sets it to null.
                if(cmd != null && cmd.equals(eventMessage2.data)){
                    if(dataLoader != null){
                        dataLoader.refreshList();
                    }
                }
                break;
        }
    }

    @Override
    protected void releaseResources() {
        if (dataLoader != null) {
            dataLoader.release();
            // Set to null after release so the null checks in the event handler skip it later.
            dataLoader = null;
        }
        EventBus.getDefault().unregister(this);
        super.releaseResources();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The layout must be set before the header views below are looked up.
        setContentView(R.layout.act_grid);
        Intent intent = getIntent();
        cmd = intent.getStringExtra("cmd");
        settings = AppSettings.getInstance();
        dateFormat = new SimpleDateFormat(getString(R.string.refresh_time_format));
        // An empty cmd ends the screen right away; the return skips creating the loader and
        // registering, so dataLoader stays null.
        if (TextUtils.isEmpty(cmd)) {
            ToastUtil.showText(R.string.data_is_empty);
            finish();
            return;
        }
        View headBox = findViewById(R.id.box_head);
        ImageView textImg = (ImageView) findViewById(R.id.text_img_iv);
        // A cmd outside these four keeps the layout's default header and a page size of 10; for
        // example "song._mv" sets the MV header and a page size of 2.
        switch (cmd){
            case "song._recommend":
                //最热歌曲
                headBox.setBackgroundResource(R.drawable.home_hot_song_head);
                textImg.setImageResource(R.drawable.home_hot_song_head_text);
                pageSize = 3;
                break;
            case "song._newSong":
                //新上歌曲
                headBox.setBackgroundResource(R.drawable.home_new_song_head);
                textImg.setImageResource(R.drawable.home_new_song_head_text);
                pageSize = 5;
                break;
            case "song._mv":
                //热门MV
                headBox.setBackgroundResource(R.drawable.home_mv_head);
                textImg.setImageResource(R.drawable.home_mv_head_text);
                pageSize = 2;
                break;
            case "song._newSongOfNewPerson":
                //新歌新人
                headBox.setBackgroundResource(R.drawable.home_new_star_head);
                textImg.setImageResource(R.drawable.home_new_star_head_text);
                pageSize = 4;
                break;
        }

        dataLoader = new SongListHelper(this, cmd, pageSize);
        dataLoader.initView(0, findViewById(R.id.root), null, true);

        refreshTimeView = (TextView) findViewById(R.id.tv_refresh_time);
        long time = settings.getLastTime(cmd);
        // A stored time of 0 or less means no refresh yet, so the label is hidden with INVISIBLE,
        // which keeps its layout space.
        if (time > 0) {
            refreshTimeView.setText(getString(R.string.refresh_at, dateFormat.format(new Date(time))));
        } else {
            refreshTimeView.setVisibility(View.INVISIBLE);
        }
        dataLoader.setLoadCallback(new RefreshListener(this));
        //点击刷新
        headBox.setOnClickListener(new GridRefreshClickListener(this));
        // Registration comes last, after dataLoader exists, so events handled from here on can
        // reach it.
        EventBus.getDefault().register(this);
    }

    /**
     * Same steps as the base method but the padding goes on the header box, so the header art
     * extends under the status bar; this version does not store statusBarHelper.
     */
    @Override
    public void setTranslucentStatusBar(boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (enable && !statusBarAllowed){
            return;
        }
        //SDK >= 19 才支持这种方式
        getWindow().setFlags(enable ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //依据statusbar的高度，去给头部区域设置上边距, 避免被覆盖
        final StatusBarHelper helper = new StatusBarHelper(this);
        helper.setTintEnabled(enable);
        // The helper's alpha is set to 0 here, and the tint color is still set below when
        // enabling.
        helper.setAlpha(0.0F);
        if (enable) {
            setStatusBarColor(helper);
        }
        StatusBarHelper.StatusBarInsets inset = helper.getInsets();
        // Top padding equals the status bar height, so the header content sits below the bar;
        // box_head exists even after an early finish because setContentView already ran.
        findViewById(R.id.box_head).setPadding(0, enable ? inset.getTopInset(false) : 0, 0, 0);
    }
}
