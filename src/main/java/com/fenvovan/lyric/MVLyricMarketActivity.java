/*
 * MV variant of the lyric cut screen: it loads the lyrics, reads the media length as the upper
 * limit in seconds and shows the lines in MvLyricAdapter. For a creator, every line starts in
 * group 3, and each adapter change feeds an observer that recomputes the selected length. On
 * confirm, the range must be over 30 s and within the media length; then the cut file is written
 * and the MV recorder opens with the cut times. A joiner with cut data sees the creator's ranges
 * replayed into the adapter shortly after setup, and their span is the range they record.
 */
package com.fenvovan.lyric;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.databinding.MvLyricMarketBinding;

import com.base.App;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.model.SongInfo;
import com.fenvovan.songlyric.LyricSentence;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.songlyric.LyricParser;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtils;

import com.fenvovan.util.FileUtil;
import com.fenvovan.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class MVLyricMarketActivity extends BaseActivity {

    /**
     * Static and shared by every instance: it starts at 120 and is overwritten with the media
     * length, falling back to 120 when the length cannot be read.
     */
    private static int maxSeconds = 2 * 60;
    private boolean isChorusCreator;
    private MvLyricAdapter lyricAdapter;
    /**
     * Zero until the adapter first reports a change; checked against the bounds in
     * exportAndFinish.
     */
    private int selectedSeconds;
    /**
     * Copied from the adapter by the data observer, then clamped to 0 before being passed to the
     * recorder.
     */
    private int cutStartMs;
    private int cutEndMs;
    private ArrayList<LyricSentence> sentences;
    private SongInfo songInfo;
    private String lyricPath;
    private MvLyricMarketBinding binding;

    public static void start(SongInfo songInfo, boolean isChorusCreator) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, MVLyricMarketActivity.class);
        intent.putExtra("songInfo", songInfo);
        intent.putExtra("isChorusCreator", isChorusCreator);
        ActivityStackManager.startTopActivity(intent);
    }

    @Override
    public void setTranslucentStatusBar(boolean layoutChanged) {
        StatusBarUtil.setTransparent(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (StatusBarUtil.setStatusBarDarkTheme(this, false) == false) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        int statusBarHeight = StatusBarUtil.getHeight(this);
        // The root gets the status bar height as top padding only when layoutChanged is true.
        binding.rootLayout.setPadding(0, layoutChanged ? statusBarHeight : 0, 0, 0);
    }

    protected int getThemeRes() {
        return 0;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // loadSongInfo finishes the activity on failure, so the binding is never created in that
        // case.
        if (!loadSongInfo()) return;
        binding = MvLyricMarketBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupLyricView();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    /**
     * Same checks as in the other lyric screen: no song or no local lyric file finishes the
     * activity, and the creator flag defaults to true.
     */
    private boolean loadSongInfo() {
        songInfo = getIntent().getParcelableExtra("songInfo");
        isChorusCreator = getIntent().getBooleanExtra("isChorusCreator", true);
        if (songInfo == null) {
            finish();
            return false;
        }
        String lyricPath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.lyric);
        if (lyricPath == null) {
            ToastUtils.showToast(R.string.not_find_lyric_file);
            finish();
            return false;
        } else {
            this.lyricPath = lyricPath;
        }
        return true;
    }

    private void setupLyricView() {
        LyricParser lyricLoader = LyricParser.getInstance();
        // A lyric file that fails to parse ends the screen before anything is bound.
        if (!lyricLoader.loadSentences(new File(lyricPath), false)){
            finish();
            return;
        }
        try {
            // Video length comes from TXVideoInfoReader and, without an MV, the accompaniment's
            // length from MediaMetadataRetriever, both in milliseconds, cut to whole seconds:
            // 185400 ms gives 185. Any exception resets maxSeconds to 120.
            String sourcePath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.hasKtvMv() ? songInfo.ktvMv : songInfo.music);
            if (songInfo.hasKtvMv()) {
                TXVideoInfoReader reader = TXVideoInfoReader.getInstance(App.getInstance());
                TXVideoEditConstants.TXVideoInfo info = reader.getVideoFileInfo(sourcePath);
                maxSeconds = (int) (info.duration / 1000);
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(sourcePath);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    maxSeconds = (int) (Long.parseLong(duration) / 1000);
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            maxSeconds = 2 * 60;
        }
        binding.titleText.setText(songInfo.name);
        binding.confirmButton.setOnClickListener(view -> exportAndFinish());
        binding.totalSecondsText.setText("/" + getString(R.string.format_seconds_time, maxSeconds));
        binding.selectedSecondsText.setText(getString(R.string.format_seconds_time, selectedSeconds));
        ArrayList<LyricSentence> sentences = (ArrayList<LyricSentence>) lyricLoader.getSentences();
        this.sentences = sentences;
        if (sentences != null) {
            // Joiners with cut data see the creator's ranges, creators start with every line in
            // group 3, and joiners without cut data get the default groups.
            if (isChorusCreator == false && songInfo.chorusInfo != null) {
                binding.chorusHint.setVisibility(View.GONE);
                binding.chorusText.setText(R.string.sing_blue_green_chorus_part);
                for (LyricSentence cur : sentences) {
                    cur.sectionType = 3;
                }
                // The runnable reads the lyricAdapter field, which is only assigned further
                // down this method; the 300 ms delay is what lets it run after that. Replaying
                // the creator's ranges notifies the adapter, so the observer sets the cut times.
                App.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lyricAdapter.addCuts(songInfo.chorusInfo);
                    }
                }, 300);
            } else if (isChorusCreator == true) {
                binding.chorusText.setText(R.string.both_assign_lyric_as_chorus);
                for (LyricSentence cur : sentences) {
                    cur.sectionType = 3;
                }
            } else {
                LyricHelper.loadLyric(sentences, songInfo.id);
            }
            MvLyricAdapter lyricAdapter = new MvLyricAdapter(this, sentences, isChorusCreator);
            binding.lyricRecycler.setLayoutManager(new LinearLayoutManagerEx(this));
            binding.lyricRecycler.setAdapter(lyricAdapter);
            this.lyricAdapter = lyricAdapter;
            // Every adapter change recomputes the selection with 5 s added to the cut span,
            // floored at 0: a cut from 10000 to 40000 ms shows 35 seconds.
            lyricAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    cutStartMs = lyricAdapter.getCutStartMs();
                    cutEndMs = lyricAdapter.getCutEndMs();
                    selectedSeconds = Math.max(cutEndMs - cutStartMs + 5000, 0) / 1000;
                    binding.selectedSecondsText.setText(getString(R.string.format_seconds_time, selectedSeconds));
                }
            });
      }
    }

    private void exportAndFinish() {
        if (isChorusCreator) {
            // Exactly 30 seconds is still rejected; the selection must be longer than 30 and no
            // longer than maxSeconds.
            if (selectedSeconds <= 30) {
                ToastUtil.show(getString(R.string.over_fragment_limit_min, String.valueOf(30)));
                return;
            }
            if (selectedSeconds > maxSeconds) {
                ToastUtil.show(getString(R.string.over_fragment_limit, maxSeconds));
                return;
            }
            String cutFilePath = LyricHelper.getLyricPath(songInfo.id);
            FileUtil.writeFile(new File(cutFilePath), LyricSentence.toJson(sentences).toString());
            int chorusStart = Math.max(cutStartMs, 0);
            int chorusEnd = Math.max(cutEndMs, 0);
            Navigator.openMvRecord(songInfo, true, cutFilePath, chorusStart, chorusEnd);
        } else {
            // Joiners pass no cut file and record the span of the creator's replayed ranges.
            Navigator.openMvRecord(songInfo, false, null, Math.max(cutStartMs, 0), Math.max(cutEndMs, 0));
        }
        finish();
    }


}
