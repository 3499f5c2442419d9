/*
 * Download callbacks for the presenter that act only when the finished or failed URL equals
 * presenter.lyricUrl: success starts playback from lyricFile, and failure deletes lyricFile and
 * hides the bottom bar. Progress is ignored and every outcome is logged.
 */
package com.fenvovan.ktv;

import com.fenvovan.util.DownloadTask;
import com.utils.AppLog;

class KtvLiveDownloadListener implements DownloadTask.DownloadListener {

    final KtvLiveRoomPresenter presenter;
    KtvLiveDownloadListener(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    /// 如果turl等於歌詞的URL 就當作是歌詞
    @Override
    public void onComplete(String tag, String turl) {
        // The null check comes first so equals is never called on a null lyricUrl; other downloads
        // only reach the log.
        if (presenter.lyricUrl != null && presenter.lyricUrl.equals(turl)) {
            presenter.startSongFile(presenter.lyricFile,null);
        }

        AppLog.error("KtvLivePresenter", "onSuccessful :" + turl);
    }

    @Override
    public void onProgress(String tag, long progress, long max) {
    }

    @Override
    public void onError(String tag, int status, String url, Exception e) {
        // 歌詞下載失敗
        if (presenter.lyricUrl != null && presenter.lyricUrl.equals(url)) {
            if (presenter.lyricFile != null) {
                // The partial lyric file is removed now.
                presenter.lyricFile.delete();
            }
            presenter.roomView.hideBottomBar();
        }

        AppLog.error("KtvLivePresenter", "onFaiture :" + url);
    }
}
