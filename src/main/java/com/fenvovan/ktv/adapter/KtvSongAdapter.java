/*
 * Song list for the "want to sing" dialog, combining songs still downloading with downloaded songs
 * read from the local melody table. In normal mode, rows are an optional header, then active
 * downloads, then the parent's songs. In search mode, rows are an optional title row, then active
 * downloads that match the keyword, then database rows matching it. getItemCount rebuilds the
 * matching downloads as a side effect, so getItem and isDownloadingItem use the results from the
 * most recent count. Choosing a song checks free space, then either joins the sing queue or just
 * closes the dialog.
 */
package com.fenvovan.ktv.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.SongDownloader;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.DialogUtils;
import com.database.SongDbManager;
import com.utils.AppLog;
import com.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvSongAdapter extends TabSongListAdapter {
  com.fenvovan.widget.ItemClickListener itemClickListener;
  /**
   * Filled only by collectResults and read by position in search mode.
   */
  private List<SongInfo> searchResults;
  private String keyword;
  /**
   * Keyed by song id, so each active download maps to one SongInfo across binds. Emptied by
   * releaseAll.
   */
  private SparseArray<SongInfo> songCache;
  /**
   * Closed after every choice that passes the free-space check.
   */
  private DialogFragment dialogFragment;


  public KtvSongAdapter(DialogFragment dialogFragment, boolean searchVisible) {
    super(dialogFragment.getContext(), searchVisible, false, 1);
    this.dialogFragment = dialogFragment;
    songCache = new SparseArray<>();
    searchResults = new ArrayList<>();
    // With no keyword, refreshSongs loads the full song list.
    setKeyword(null);
    refreshSongs();
  }

  private void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  /**
   * Returns 0 or 1, the number of title rows in search mode. With a keyword, it returns 1 when the
   * keyword is a substring of the fixed literal. Without one, it returns 1 when a header view is
   * set.
   */
  private int hasKeywordMatch() {
    log("KeyWord : " + keyword + "  " + (headerView == null));
    if (!TextUtils.isEmpty(keyword)) {
      return "\u6e05\u5531".indexOf(keyword) == -1 ? 0 : 1;
    } else {
      return headerView == null ? 0 : 1;
    }
  }

  /**
   * Changed only through setSearchMode, which does not reload or notify.
   */
  private boolean searchMode;

  /**
   * With a title row and 3 matches, positions 1 to 3 are downloads. Without a title row, positions
   * 0 to 2 are downloads.
   */
  public boolean isDownloadingItem(int position) {
    AppLog.error("Chat" ,"IsDownloadingItem : " + position +"  " +searchMode );
    int activeCount = SongDownloader.getInstance().getActiveSongs().size();
    boolean showTitle = false;
    if (searchMode) {
      showTitle = hasKeywordMatch() > 0;
      int searchCount = searchResults.size();
      if (showTitle) {
        return position >= 1 && position <= searchCount;
      } else {
        return position < searchCount;
      }
    }
    int offset = headerView == null ? 0 : 1;
    // With a header and 2 active downloads, positions 1 and 2 return true.
    return position >= offset && position < activeCount + offset;
  }

  @Override
  public SongInfo getItem(int position) {
    // The active-download map is read fresh on each call, so its order must match the one
    // getItemCount saw.
    SparseArray<SongInfo> activeSongs = SongDownloader.getInstance().getActiveSongs();
    int downLoadCount = activeSongs.size();
    if (searchMode) {
      boolean hasTitle = hasKeywordMatch() > 0;
      int searchCount = searchResults != null ? searchResults.size() : 0;
      if (hasTitle) {
        if (position == 0) {
          log("Header : " + position);
          return null;
        } else if (position <= searchCount) {
          log("Download : " + position);
          return searchResults.get(position - 1);
        } else {
          log("Default : " + position);
          // With a title row and 3 matches, position 4 maps to songs.get(0).
          return songs.get(position - searchCount - 1);
        }
      } else {
        if (position < searchCount) {
          return searchResults.get(position);
        }
        return songs != null ? songs.get(position - searchCount) : null;
      }
    } else {
      if (headerView != null) {
        if (position == 0) {
          return null;
        }
        // Removes the header so the download indices start at 0.
        position -= 1;
      }
      if (position < downLoadCount) {
        int key = activeSongs.valueAt(position).id;
        // Wraps the downloader's entry once and reuses it, keeping per-row state such as download
        // listeners on one object.
        SongInfo info = songCache.get(key);
        if (info == null) {
          info = new SongInfo(activeSongs.valueAt(position));
          songCache.put(info.id, info);
        }
        return info;
      } else {
        // With a header and 2 downloads, position 3 becomes 2 after the shift and maps to
        // super.getItem(0).
        return super.getItem(position - downLoadCount);
      }
    }
  }

  @Override
  public int getItemCount() {
    SparseArray<SongInfo> activeSongs = SongDownloader.getInstance().getActiveSongs();
    if (searchMode) {
      // Rebuilds searchResults, which later getItem calls depend on.
      int count = collectResults(activeSongs);
      count += (songs == null ? 0 : songs.size());
      // 2 matching downloads, 5 database rows and a title row give 8.
      return count + hasKeywordMatch();
    } else {
      return super.getItemCount() + activeSongs.size();
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (searchMode) {
      boolean hasTitle = hasKeywordMatch() > 0;
      if (hasTitle) {
        if (position == 0) {
          // 2 marks the title row, and 1 marks every song row in search mode.
          return 2;
        }
        return 1;
      } else {
        return 1;
      }
    }
    return super.getItemViewType(position);
  }

  @Override
  public boolean isEmpty() {
    int count = getItemCount();
    if (count == 0) {
      return true;
    }
    if (headerView != null && count == 1) {
      return true;
    }
    return false;
  }

  @Override
  public void clearDownloadInfos() {
    super.clearDownloadInfos();
    int count = songCache.size();
    for (int i = 0; i < count; i++) {
      SongInfo info = songCache.valueAt(i);
      if (info != null && info.downloadInfo != null) {
        info.downloadInfo.unregisterListener();
      }
      info.sourceInfo = null;
    }
  }

  public void clearKeyword() {
    setKeyword(null);
  }

  public void refreshSongs() {
    if (TextUtils.isEmpty(keyword)) {
      // Excludes entries whose music path contains .mp4 and lists the newest first.
      String sql = "select * from melody where music not like '%.mp4%'  ORDER BY date DESC;";
      List<SongInfo> songs = (List<SongInfo>) SongDbManager.getInstance().queryObjects(sql, null, SongInfo.class);
      replaceSongs(songs);
    } else {
      searchSongs(keyword);
    }
  }

  public void releaseAll() {
    release();
    // The cache is cleared after release, so the next getItem builds new wrappers.
    songCache.clear();
  }

  @Override
  public void setHeaderView(View headerView) {
    super.setHeaderView(headerView);
    // Clears the keyword, so the title row again follows whether a header exists.
    setKeyword(null);
  }

  public void searchSongs(String keyword) {
    setKeyword(keyword);
    log("Keyword : " + this.keyword);
    // quotes are doubled so the keyword stays inside the SQL string literal
    String escaped = keyword == null ? null : keyword.replace("'", "''");
    // Matches the keyword anywhere in the name or artist. The result replaces the current songs.
    String sql = "select * from melody where music not like '%.mp4%'  and ( name like '%" + escaped
        + "%' or artist like '%" + escaped + "%' )  ORDER BY date DESC;";
    List<SongInfo> queryObjects = (List<SongInfo>) SongDbManager.getInstance().queryObjects(sql, null, SongInfo.class);
    log("QuerySize : " + (queryObjects == null ? 0 : queryObjects.size()));
    replaceSongs(queryObjects);
  }

  public void setSearchMode(boolean searchMode) {
    this.searchMode = searchMode;
  }

  public void setItemClickListener(com.fenvovan.widget.ItemClickListener listener) {
    itemClickListener = listener;
  }

  @Override
  public void onBindViewHolder(SongViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    // Click and long-click handlers are recreated on each bind and capture this position.
    holder.itemView.setOnClickListener(new KtvSongClickListener(this, position));
    holder.itemView.setOnLongClickListener(new KtvSongLongClickListener(this, position));
  }


  /**
   * Returns how many active downloads were kept. With a keyword, it keeps those whose name or
   * artist contains it, as a case-sensitive substring. Without a keyword, it keeps all of them.
   */
  private int collectResults(SparseArray<SongInfo> data) {
    int count = data == null ? 0 : data.size();
    searchResults.clear();
    if (!TextUtils.isEmpty(keyword)) {
      int resultCount = 0;
      for (int i = 0; i < count; i++) {
        SongInfo info = data.valueAt(i);
        if (info != null && (info.name.indexOf(keyword) != -1 || info.artist.indexOf(keyword) != -1)) {
          resultCount++;
          searchResults.add(info);
        }
      }
      return resultCount;
    } else {
      for (int i = 0; i < count; i++) {
        searchResults.add(data.valueAt(i));
      }
      return count;
    }
  }

  @Override
  protected void onSongChosen(SongInfo info) {
    double externalStoreFreeSpace = FileUtils.getExternalFreeSpaceMb();
    double sdCardFreeSpace = FileUtils.getSdCardFreeSpace();
    // The warning is shown only when both storage locations are below 100.
    if (externalStoreFreeSpace < 100 && sdCardFreeSpace < 100) {
      Context context = ActivityStackManager.getInstance().getTopActivity();
      alertDialog = DialogUtils.showUpdateDialogOneButton(context, "", context.getString(R.string.sdcard_no_space),
          "OK", new DismissOnClickListener(this));
    } else {
      final String musicPath = info.music;
      AppLog.error("TabSongListAdapter", "doDownSongAction :" + musicPath);
      KtvRoomManager manager = KtvRoomManager.getInstanceIfCreated();
      int me = AppConfig.getInstance().tokenInfo.uid;
      if (manager.getCurrentUid() == me) {
        AppLog.error("TabSongListAdapter", "current singing people is me ");
        dialogFragment.dismissAllowingStateLoss();
      } else if (manager.isOnMic(me)) {
        AppLog.error("TabSongListAdapter", "wtsing list has me ");
        dialogFragment.dismissAllowingStateLoss();
      } else if (manager.getCurrentSong() == null) {
        manager.setCurrentSong(info);
        KtvAnalyticsHelper.getInstance().recordOrderClick(info.name);
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
          retriever.setDataSource(MusicStorage.getDefaultInstance().getLocalPath(musicPath));
          duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            retriever.release();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Falls back to 30 seconds when no duration is read. A metadata value of 215000
        // milliseconds becomes 215.
        long seconds = 30;
        if (!TextUtils.isEmpty(duration)) {
          seconds = Long.parseLong(duration) / 1000;
        }
        JSONObject object = new JSONObject();
        try {
          object.put("id", info.id);
          object.put("name", info.name);
          object.put("lyric", info.lyric);
          object.put("isChorus", info.chorus ? 1 : 0);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Joins the queue with the duration, my uid as a string, and the song fields as JSON,
        // where isChorus is 1 or 0.
        KtvQueueController.peekInstance().joinQueue(seconds, "" + UserInfoManager.getInstance().getMyUidValue(), object.toString());
        dialogFragment.dismissAllowingStateLoss();
      } else {
        AppLog.error("TabSongListAdapter", "is joining want to sing music");
        dialogFragment.dismissAllowingStateLoss();
      }
    }
  }

  private void log(String text) {
  }

  @Override
  protected int getTitleResId() {
    return R.string.ktv_i_want_to_sing;
  }

  @Override
  protected int getSecondaryTitleResId() {
    return R.string.ktv_i_want_to_sing;
  }
}
