// Stand-in for Tencent UGCKit's UGCKitVideoRecord (the module is not published; no camera or video SDK here): a
// title bar over an empty area, plus the app's lyric view when the layout puts one inside (it shows the lyric).
// Nothing is recorded; Back cancels the recording.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenvovan.R;
import com.fenvovan.songlyric.ChorusLyricView3;
import com.fenvovan.songlyric.LyricView;
import com.tencent.qcloud.ugckit.basic.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.record.MusicInfo;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.interfaces.IVideoRecordKit;

import java.io.File;

public class UGCKitVideoRecord extends RelativeLayout {
    private final TitleBarLayout titleBar;
    private IVideoRecordKit.OnRecordListener onRecordListener;

    public UGCKitVideoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public void setConfig(UGCKitRecordConfig config) {
    }

    public void setRecordMusicInfo(MusicInfo musicInfo) {
    }

    /** Lyric file and the part of it to show, in milliseconds. */
    public void setMusicLyric(String lyricPath, long startTime, long endTime) {
        LyricView lyricView = getLyricView();
        if (lyricView != null && lyricPath != null) {
            lyricView.loadLyricRange(new File(lyricPath), (int) startTime, (int) endTime);
        }
    }

    /** The app's lyric view placed inside this kit by the screen's layout (id lyric_view), or null. */
    public ChorusLyricView3 getLyricView() {
        return (ChorusLyricView3) findViewById(R.id.lyric_view);
    }

    public void setOnRecordListener(IVideoRecordKit.OnRecordListener listener) {
        onRecordListener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

    public void screenOrientationChange() {
    }

    /** Nothing is being recorded, so Back cancels: the listener gets onRecordCanceled. */
    public void backPressed() {
        if (onRecordListener != null) {
            onRecordListener.onRecordCanceled();
        }
    }
}
