/*
 * Extends the download song list adapter so that each replacement of its songs also joins their
 * ids into a comma-terminated string, such as 12,34, and hashes it with MD5. The hash is compared
 * with the one kept in AppSettings. Only when they differ is the id string sent through ApiClient
 * and the new hash stored, so an unchanged list is not sent again.
 */
package com.fenvovan.controller;

import android.content.Context;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.fenvovan.AppSettings;
import com.fenvovan.adapter.DownloadSongListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.model.SongInfo;
import com.utils.AppLog;

import java.util.List;

class SongListHashSender extends DownloadSongListAdapter {
    final SearchController parent;

    SongListHashSender(SearchController parent, Context context, boolean includeMeta, int ageRange) {
        super(context, includeMeta, ageRange);
        this.parent=parent;
    }

    @Override
    public void replaceSongs(List<SongInfo> songInfos) {
        super.replaceSongs(songInfos);
        // A null list counts as no songs, and null entries are skipped, so neither affects the id
        // string.
        int count = songInfos == null ? 0 : songInfos.size();
        SongInfo songInfo = null;
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<count; i++) {
            songInfo = songInfos.get(i);
            if(songInfo != null) {
                sb.append(songInfo.id);
                sb.append(",");
            }
        }
        String idStr = sb.toString();
        String hash = MD5Coder.getMD5Code(idStr);
        String oldHash = AppSettings.getInstance().getSongListDataset();
        AppLog.debug("Chat", "------> " + hash + "  " + oldHash + "  " + idStr);
        // The stored hash is replaced only after the send call, so the next replacement is
        // compared against the list just sent.
        if(!hash.equals(oldHash)) {
            // Runs first from DownloadSongListAdapter's constructor, before parent is set.
            ApiClient.getInstance().sendSongList(idStr);
            AppSettings.getInstance().setSongListDataset(hash);
        } else {
            AppLog.debug("Chat", "无需发送");
        }
    }

}
