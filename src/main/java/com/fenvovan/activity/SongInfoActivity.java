/*
 * Shows one song's detail screen: a one-row song list on top and a ViewPager of ranking pages
 * below. The song comes either as the parcelable "songInfo" extra or, when only an id is given,
 * from an ApiClient request whose reply arrives in onData or onError. setupPages builds the pages
 * only once songInfo is known. Chorus songs and chorus-search entries get one page with the radio
 * group hidden; other songs get two pages, switched by the area and friend radios, which also
 * slide tabBorder. releaseResources undoes the adapter, tracker and listener registrations.
 */
package com.fenvovan.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.fragments.AreaRankFragment;
import com.fenvovan.fragments.BaseRankFragment;
import com.fenvovan.fragments.ChorusRankFragment;
import com.fenvovan.fragments.ChorusRecomFragment;
import com.fenvovan.fragments.CustomActionBar;
import com.fenvovan.model.DownloadInfo;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;


public class SongInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ApiClient.DataListener {

    private SongInfo songInfo;
    private RecyclerView songList;
    private int songId;
    private ProgressBar loadingBar;
    private View noSongLayout;

    private TabSongListAdapter songAdapter;
    private ApiClient requestManager;
    private DownloadStateListener exposureTracker;
    private TextView areaRadio;
    private View tabBorder;
    private ViewPager viewPager;

    /**
     * Read from the "isFromChorusSearch" extra; when true, setupPages shows a single
     * ChorusRecomFragment page even for a non-chorus song.
     */
    private boolean fromChorusSearch;
    /**
     * Passed to TabSongListAdapter. "key_from_type" wins when present; otherwise "isFromKtv" maps
     * true to 1 and false to 0. It stays 0 if the intent is null.
     */
    private int fromType;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_song_info);
        CustomActionBar actionBar = getCustomActionBar();
        Intent intent = getIntent();
        requestManager = ApiClient.getInstance();
        if (intent != null) {
            if(intent.hasExtra("key_from_type")) {
                fromType = intent.getIntExtra("key_from_type", 0);
            } else {
                fromType = intent.getBooleanExtra("isFromKtv", false)? 1 : 0;
            }
        }
        AppLog.error("Chat", "D--------->" + fromType);
        songInfo = intent.getParcelableExtra("songInfo");
        fromChorusSearch = intent.getBooleanExtra("isFromChorusSearch", false);
        // Without a parcelable song, a positive "songId" triggers a fetch. The listener is
        // registered under the request tag before the call, so the reply reaches onData or
        // onError. An id of 0 or less (the default is -1) closes the activity and returns before
        // any view is built.
        if (songInfo == null) {
            songId = intent.getIntExtra("songId", -1);
            if (songId > 0) {
                // "isChorus" picks the chorus melody lookup; otherwise the plain lookup by id is
                // used.
                if (intent.getBooleanExtra("isChorus", false)) {
                    requestManager.registerListener(this, new ApiRequest("song._getChorusMelody"));
                    requestManager.getChorusMelody(songId);
                } else {
                    requestManager.registerListener(this, new ApiRequest("melody._searchById"));
                    requestManager.searchMelodyById(songId);
                }
            } else {
                finish();
                return;
            }
        }
        // Views are built even while the song is still being fetched; the pages are added later in
        // onData.
        initViews();
        // "fromEvent" blanks both the action bar title and the area tab label; updateTitle can
        // fill them in later.
        if (intent.getBooleanExtra("fromEvent", false)) {
            actionBar.setTitle("");
            areaRadio.setText("");
        } else {
            actionBar.setTitleRes(R.string.song_info);
        }
    }

    private void initViews() {
        songList = (RecyclerView) findViewById(R.id.list);
        songList.setLayoutManager(new LinearLayoutManagerEx(getApplicationContext()));

        tabBorder = findViewById(R.id.song_info_tab_border);
        areaRadio = findTextView(R.id.song_info_radio_area);
        noSongLayout = findViewById(R.id.tips_no_song_layout);
        viewPager = (ViewPager) findViewById(R.id.song_info_viewpager);
        loadingBar = (ProgressBar) findViewById(R.id.loading_pb);
        // Until a song is known, only the spinner shows. onData or onError hides it.
        if (songInfo != null) {
            setupPages();
        } else{
            loadingBar.setVisibility(View.VISIBLE);
        }

        checkUserState();
    }

    /**
     * Makes this activity the checked-change listener of the view with the given id; the cast
     * expects that view to be a RadioButton.
     */
    protected void bindRadio(int id) {
        RadioButton radio = (RadioButton) findViewById(id);
        radio.setOnCheckedChangeListener(this);
    }

    protected void checkUserState() {
        // Only these two radios are wired; their checked changes drive tab switching in
        // onCheckedChanged.
        bindRadio(R.id.song_info_radio_area);
        bindRadio(R.id.song_info_radio_friend);
     }

    @Override
    public void onCheckedChanged(CompoundButton c, boolean checked) {
        // Only the radio that became checked acts, so the unchecked one's callback is ignored.
        // Area maps to page 0, friend to page 1, and any other id to 0.
        if (checked) {
            int index = 0;
            switch (c.getId()) {
                case R.id.song_info_radio_area:
                    index = 0;
                    break;
                case R.id.song_info_radio_friend:
                    index = 1;
                    break;
            }
            float value = tabBorder.getTranslationX();
            // The border animates from its current offset to the radio's left edge plus a quarter
            // of the border width. For example, a 360 px border under a radio at left 360 ends at
            // 450.
            ObjectAnimator anim = ObjectAnimator.ofFloat(tabBorder, "translationX", new float[] { value, c.getLeft() + tabBorder.getWidth() / 4 });
            anim.setDuration(300);
            anim.start();
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (songAdapter != null) {
            songAdapter.release();
        }
        if (exposureTracker != null) {
            exposureTracker.unregister();
        }
        // After this, late replies for the registered requests no longer reach this activity.
        requestManager.unregisterListener(this);
    }

    @Override
    public void onError(String tag, HttpError errorCode) {
        loadingBar.setVisibility(View.GONE);
        // Error code 204036 switches to the full no-song panel with a back action. Any other
        // error, including a null one, only shows a toast and leaves the page area empty.
        if (errorCode != null && errorCode.getCode() == 204036) {
            noSongLayout.setVisibility(View.VISIBLE);
            noSongLayout.findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
            TextView info = (TextView) noSongLayout.findViewById(R.id.tips_info_tv);
            info.setText(R.string.song_is_deleted);
            Drawable drawable = getResources().getDrawable(R.drawable.tips_cry_icon);
            info.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            TextView action = (TextView) noSongLayout.findViewById(R.id.tips_action_tv);
            action.setText(R.string.back);
            action.setOnClickListener(new SongInfoFinishListener(this));
        } else {
            ToastUtil.showShort(R.string.get_melody_failed, Gravity.CENTER);
        }
    }

    @Override
    public void onData(String tag, Object result) {
        loadingBar.setVisibility(View.GONE);
        // A null or non-SongInfo reply only hides the spinner; no pages are built.
        if (result == null || !(result instanceof SongInfo)) {
            return;
        }
        songInfo = (SongInfo) result;
        // A reply with id 0 makes onData try the chorus melody lookup with the same songId. That
        // second reply comes back through onData.
        if (songInfo.id == 0) {
            requestManager.registerListener(this, new ApiRequest("song._getChorusMelody"));
            requestManager.getChorusMelody(songId);
        } else {
            requestManager.unregisterListener(this);   // the song is known: another page's reply is not this one's
            setupPages();
        }
    }

    /**
     * Sets the action bar title and the area tab text. It needs initViews to have run, since
     * areaRadio is assigned there.
     */
    public void updateTitle(String title, String tab) {
        getCustomActionBar().setTitle(title);
        areaRadio.setText(tab);
    }

    private void setupPages() {
        Fragment[] fragments;
        // In this branch only one page exists, so the radio group is hidden and a plain title bar
        // shows instead.
        if (songInfo.chorus || fromChorusSearch) {
            BaseRankFragment fragment;
            if (fromChorusSearch) {
                fragment = ChorusRecomFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0));
                ((TextView)findViewById(R.id.only_chorus_title_tv)).setText(R.string.chorus_recommend);
            } else {
                fragment = ChorusRankFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0));
            }
            fragments = new Fragment[] { fragment };
            findViewById(R.id.song_info_radiogroup).setVisibility(View.GONE);
            findViewById(R.id.only_chorus_title_layout).setVisibility(View.VISIBLE);
        } else {
            // Two pages are built here: area rank at index 0 and chorus recommend at index 1.
            // These match the indices onCheckedChanged uses. Only this branch shows the tab
            // border.
            ChorusRecomFragment fragment = ChorusRecomFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0));
            fragments = new Fragment[] { AreaRankFragment.newInstance(songInfo, getIntent().getBooleanExtra("fromEvent", false), getIntent().getIntExtra("issue", 0)), fragment };
            tabBorder.setVisibility(View.VISIBLE);
        }
        SongInfoPagerAdapter pageAdapter = new SongInfoPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        // A limit of 2 keeps the other page alive when swiping between the two, so it is not
        // rebuilt each time.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new SongInfoPageChangeListener(this));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The border is a third of the screen width and starts shifted by a quarter of that. For
        // example, 1080 px gives a width of 360 and an offset of 90.
        int tabLength = metrics.widthPixels / 3;
        tabBorder.getLayoutParams().width = tabLength;
        tabBorder.setTranslationX(tabLength / 4);

        // The top list holds just this one song; its download state is normalised before it is
        // added.
        songAdapter = new TabSongListAdapter(this, true, true, fromType, false);
        if (songInfo.downloadInfo == null) {
            songInfo.downloadInfo = new DownloadInfo();
        } else {
            // a failed download is shown as not started again
            if (songInfo.downloadInfo.state == 2) {
                songInfo.downloadInfo.state = 0;
            }
        }
        songAdapter.addSong(songInfo);
        songList.setAdapter(songAdapter);
        // Any earlier tracker is unregistered before a new one is bound to the list, so repeated
        // setup leaves only one registered.
        if (exposureTracker != null) {
            exposureTracker.unregister();
        }
        exposureTracker = new DownloadStateListener(songList, false);
        exposureTracker.setAdapter(songAdapter);
        exposureTracker.register();
    }
}
