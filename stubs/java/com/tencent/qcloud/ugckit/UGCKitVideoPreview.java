// Stand-in for Tencent UGCKit's UGCKitVideoPreview (the module is not published; no video SDK here): a title bar
// over an empty area, plus the app's lyric view when the layout puts one inside (it shows the lyric).
// Nothing is played; Back cancels the preview.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenvovan.R;
import com.fenvovan.songlyric.ChorusLyricView3;
import com.fenvovan.songlyric.LyricView;
import com.tencent.qcloud.ugckit.basic.TitleBarLayout;
import com.tencent.qcloud.ugckit.module.editer.UGCKitEditConfig;
import com.tencent.qcloud.ugckit.module.preview.IVideoPreviewKit;

import java.io.File;

public class UGCKitVideoPreview extends RelativeLayout {
    private final TitleBarLayout titleBar;
    private IVideoPreviewKit.OnVideoPreviewListener onVideoPreviewListener;

    public UGCKitVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public void setConfig(UGCKitEditConfig config) {
    }

    public void setVideoPath(String videoPath) {
    }

    /** Lyric file, the part of it to show and the lead-in before it, in milliseconds. */
    public void setMusicLyric(String lyricPath, long startTime, long endTime, long leadTime) {
        LyricView lyricView = getLyricView();
        if (lyricView != null && lyricPath != null) {
            lyricView.loadLyricRange(new File(lyricPath), (int) startTime, (int) endTime);
        }
    }

    /** The app's lyric view placed inside this kit by the screen's layout (id lyric_view), or null. */
    public ChorusLyricView3 getLyricView() {
        return (ChorusLyricView3) findViewById(R.id.lyric_view);
    }

    public void initPlayer(boolean chorus) {
    }

    public void setOnVideoPreviewListener(IVideoPreviewKit.OnVideoPreviewListener listener) {
        onVideoPreviewListener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

    /** Nothing is playing, so Back cancels: the listener gets onCancel. */
    public void backPressed() {
        if (onVideoPreviewListener != null) {
            onVideoPreviewListener.onCancel();
        }
    }
}
