/*
 * Presents a paged list of short audio materials: the user's own (type 0) or hot ones (type 1),
 * fetched 20 per page. The adapter is built on the first successful reply, and the pull-to-load
 * mode is set from each reply's size. Tapping a row toggles its selection, plays it through one
 * reused PopupMediaController and the shared PlayerEngine, and downloads its audio and lyric into
 * a local cache. Once both files exist, the row's action view slides in. Each ShortAudioInfo
 * carries a download state: 0 not cached, 1 downloading, 2 on disk. That state is updated through
 * keys of the form "position,reload". A fodder click returns the item with its local paths as the
 * activity result and finishes the activity.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.http.Response;
import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.fragments.ListDialogFragment;
import com.fenvovan.list.adapter.MusicFodderAdapter;
import com.fenvovan.songapi.ShortVideoApi;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.service.PlayerService;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.videoclips.model.ShortAudioInfo;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FodderListPresenter implements FodderPresenter, ResponseListener, ActivityStateChecker,
		HeaderFooterAdapter.OnItemClickListener, MusicFodderAdapter.OnFodderClickListener, HeaderFooterAdapter.OnItemLongClickListener {
	private Activity activity;
	private boolean started;
	FodderListView listView;
	private ActiveGuardListener requestCallback;
	/**
	 * Zero-based page of the latest request. refresh sets it to 0, loadMore increments it, and
	 * finishLoad steps it back on failure.
	 */
	private int page;
	private boolean playerStarted;
	/**
	 * 0 requests the user's own materials and 1 the hot list; any other value requests nothing and
	 * shows no long-press menu.
	 */
	private int listType;
	/**
	 * A reply with exactly this many items means another page may exist.
	 */
	private final int pageSize = 20;
	/**
	 * Row whose item was last loaded into the player; -1 means none, and a page-0 reload resets
	 * it.
	 */
	private int selectedPos = -1;
	MusicFodderAdapter adapter;
	PopupMediaController popup;
	private Handler handler = new Handler();
	private final int threshold = 80;
	/**
	 * Set while a row's action view slides in and cleared 250 ms later; row clicks are ignored
	 * during that window.
	 */
	boolean rightViewOpen;

	public FodderListPresenter(Activity activity, FodderListView view, int type) {
		this.activity = activity;
		this.listView = view;
		listType = type;
		// Wraps this presenter as both the response listener and the activity-state checker for
		// every material request.
		this.requestCallback = new ActiveGuardListener(this, this);
	}

	@Override
	public boolean onItemLongClick(View v, int position) {
		showMenu(position);

		return true;
	}

	@Override
	public void destroy() {
		// Clearing started lets a later start() load page 0 again.
		started = false;
		if (popup != null) {
			popup.onDetached();
		}
		stopPlayerService();
	}

	@Override
	public boolean isActive() {
		return listView.isActive();
	}

	@Override
	public void refresh() {
		page = 0;
		requestMaterials();
	}

	@Override
	public void loadMore() {
		page += 1;
		requestMaterials();
	}

	@Override
	public void start() {
		// Only the first start after construction or destroy triggers a load.
		if (!started) {
			started = true;
			refresh();
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Clicks are ignored before the first page has built the adapter and while an action view
		// is animating in.
		if (adapter == null || rightViewOpen){
			return;
		}
		EventBus.getDefault().post(new EventMessage2(2097));
		// The adapter's selection is set before downloadItem runs, because onDownloadComplete
		// opens the action view only for the selected row.
		adapter.setSelectedPosition(position);
		// The first click creates the popup; later clicks only re-anchor it to the tapped row.
		if (popup != null) {
			popup.setAnchorView(view);
		} else {
			popup = new PopupMediaController(activity, view);
			AppApplication.getInstance().getAccountModel().setPlayerListener(null);
		}
		popup.setRepeating(true);
		// Each click installs a fresh end-of-playback callback bound to this row's position.
		popup.setCallback(new ShortAudioUpdateListener(this, position), position);
		downloadItem(position);
		ShortAudioInfo info = adapter.getItem(position);
		if (info != null) {
			info.selected = !info.selected;
			adapter.notifyItemChanged(position);
			// Choosing a different row unmarks the row that was last played.
			if (selectedPos >= 0 && selectedPos != position) {
				adapter.getItem(selectedPos).selected = false;
				adapter.notifyItemChanged(selectedPos);
			}

			AppApplication.getInstance().getAccountModel().setPlayerListener(null);
			PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();

			if (info.selected) {
				playerStarted = true;
				// Re-selecting the row already in the player resumes it if the engine is still
				// active; otherwise a new one-song playlist is built.
				if (selectedPos == position && engine.isActive()) {
					popup.resumePlayback();
				} else {
					// Plays the cached clip when a file named by the MD5 of the audio URL exists
					// in the clips directory; otherwise the summary keeps the remote path.
					File file = new File(AppPaths.getMelodyClipsDir() + "/" + MD5Coder.getMD5Code(info.mp3Path));
					Playlist playlist = new Playlist();
					SongSummary summary = new SongSummary();
					summary.copyFrom(info);
					if (file.exists()){
						summary.mp3Path = file.getPath();
					}
					playlist.addSongSummary(summary);
					engine.setPlaylist(playlist);
					popup.startPlayer();
					popup.onAttached();
					// Only a fresh playlist moves selectedPos; a resume leaves it unchanged.
					selectedPos = position;
				}
			} else {
				// Deselecting pauses playback only if this row is the one loaded in the player.
				if (selectedPos == position) {
					popup.pausePlayback();
				}
			}
		}
	}

	@Override
	public void onSuccess(ApiResponse response) {
		ParamReader reader = new ParamReader(response.getParams());
		String cmd = reader.getString("cmd");
		// Only the two material commands are handled. The page is taken from the request's own
		// parameters rather than the counter, so each reply lands on the page it asked for.
		if (cmd.equals("song.getMyMaterial") || cmd.equals("song._getHotMaterial")) {
			int page = reader.getInt("page");
			handleResult(true, response.getBody(), false, page);
		}
	}

	final void onDownloadComplete(int position){
		// Proceeds only while the row is still selected and on screen, and its action view is not
		// already showing.
		if (adapter.getSelectedPosition() == position && DownloadStateListener.isVisible(listView.getRecyclerView(), position)){
			AppLog.error("Fodder", "onDownloadCompelete pos: "+position + ":::");
			MusicFodderAdapter.FodderViewHolder vh = (MusicFodderAdapter.FodderViewHolder)DownloadStateListener.getViewHolderAt(listView.getRecyclerView(), position);
			if (vh.actionView.getVisibility() == View.VISIBLE){
				return;
			}
			openRightView(position, vh);
		}
	}

	@Override
	public void onFailure(ResponseInfo info) {
		ParamReader reader = new ParamReader(info.getData());
		String cmd = reader.getString("cmd");
		if (cmd.equals("song.getMyMaterial") || cmd.equals("song._getHotMaterial")) {
			int page = reader.getInt("page");
			handleResult(false, info, false, page);
		}
	}

	/**
	 * On success, parses MaterialList into items marked 2 if already cached and 0 otherwise. Page
	 * 0 replaces the list; later pages append. A reply of 20 items enables pull-from-end for the
	 * next page, and 0 items on page 0 shows the empty view. Any other count, for example 7, stops
	 * loading and disables pulling. Server and transport errors go to finishLoad, and
	 * finishRefresh runs in every case.
	 */
	private void handleResult(boolean success, Object data, boolean silent, int page) {
		if (success) {
			Response response = new Response(data.toString());
			if (response.isSuccess()) {
				JSONArray array = response.getJSONArray("MaterialList");
				// A missing array counts as zero items.
				int count = array == null ? 0 : array.length();
				List<ShortAudioInfo> list = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					JSONObject jo = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list can be shorter
					// than count while paging still uses count.
					if (jo != null) {
						ShortAudioInfo info = new ShortAudioInfo();
						info.toObject(jo);
						info.downloadState = isDownloaded(info) ? 2 : 0;
						list.add(info);
					}
				}
				// The adapter is created once, on the first successful reply, and wires this
				// presenter for clicks, long clicks and fodder clicks.
				if (adapter == null) {
					adapter = new MusicFodderAdapter();
					adapter.setOnItemClickListener(this);
					adapter.setOnItemLongClickListener(this);
					adapter.setListener(this);
					listView.setAdapter(adapter);
				}
				if (page == 0) {
					// A fresh first page makes the old selected index meaningless.
					selectedPos = -1;
					adapter.setMusicList(list);
				} else {
					adapter.appendMusic(list);
				}

				if (count == pageSize) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					listView.stopLoading();
				} else if (page == 0 && count == 0) {
					listView.empty();
				} else {
					listView.stopLoading();
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				finishLoad(response.code, page);
			}
		} else {
			finishLoad(((ResponseInfo) data).getCode(), page);
		}
		listView.finishRefresh();
	}

	/**
	 * listType picks the endpoint, and both endpoints get the current page and pageSize; for
	 * example, loadMore after page 0 asks for page 1 of 20.
	 */
	private void requestMaterials() {
		if (listType == 0) {
			ShortVideoApi.getInstance().getMyMaterials(requestCallback, page, pageSize);
		} else if (listType == 1) {
			ShortVideoApi.getInstance().getByCommand("song._getHotMaterial", page, pageSize, requestCallback);
		}
	}

	private void stopPlayerService() {
		// Acts only after this presenter has started playback; once the stop intent is sent, popup
		// is dropped so the next click builds a new one.
		if (adapter != null && playerStarted) {
			try {
				Intent intent = new Intent(activity, PlayerService.class);
				intent.setAction("stop");
				activity.startService(intent);
				popup = null;
			} catch (Exception e) {
			}
		}
	}

	private void showMenu(int position) {
		// Menu items depend on the list type; an unknown type shows no menu.
		String[] array = null;
		if (listType == 0) {
			array = activity.getResources().getStringArray(R.array.melody_list_menu);
		} else if (listType == 1) {
			array = activity.getResources().getStringArray(R.array.melody_list_menu2);
		}
		if (array == null) {
			return;
		}
		ListDialogFragment dialog = ListDialogFragment.newInstance(array, position, new SongDeleteListener(this));
		// Requires the activity to be a FragmentActivity, or the cast throws.
		dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
	}

	private void finishLoad(int code, int page) {
		// A failed first page shows the failure view. The counter steps back and is clamped at 0:
		// a failed load of page 3 leaves page 2, and a failed page 0 stays 0.
		if (this.page == 0) {
			listView.showFailure();
		}
		this.page = Math.max(0, this.page - 1);
		ErrorMessages.showError(code);
	}

	/**
	 * Builds download keys such as "3,true": the row position, then whether audio and lyric are
	 * both being fetched.
	 */
	String formatKey(int pos, boolean reload) {
		return pos + "," + reload;
	}

	/**
	 * An item counts as cached when its audio file exists and, if it has a lyric URL, the lyric
	 * file exists too. Only final paths are checked, not .tmp ones.
	 */
	private boolean isDownloaded(ShortAudioInfo info) {
		boolean hasLyric = !TextUtils.isEmpty(info.lyric);
		String mp3Path = buildCachePath(info.mp3Path, false);
		File mp3File = new File(mp3Path);
		String lyricPath = null;
		boolean lyricInvalid = false;
		if (hasLyric) {
			lyricPath = buildLyricPath(info.lyric, false);
			File file = new File(lyricPath);
			if (!file.exists()) {
				lyricInvalid = true;
			}
		}
		return mp3File.exists() && !lyricInvalid;
	}

	private void downloadItem(int position) {
		ShortAudioInfo info = adapter.getItem(position);
		// A row already downloading is left alone, so repeated taps start no second task.
		if (info != null && info.downloadState == 1) {
			return;
		}
		if (info != null) {
			boolean hasLyric = !TextUtils.isEmpty(info.lyric);
			String mp3Path = buildCachePath(info.mp3Path, false), lyricPath = null;
			File mp3File = new File(mp3Path);
			boolean lyricInvalid = false;
			if (hasLyric) {
				lyricPath = buildLyricPath(info.lyric, false);
				File file = new File(lyricPath);
				if (!file.exists()) {
					lyricInvalid = true;
				}
			}
			// When both files are present, the item is treated as complete at once, which may open
			// the action view.
			if (mp3File.exists() && !lyricInvalid) {
				onDownloadComplete(position);
				AppLog.debug("Chat","都存在" );
				info.downloadState = 2;
				return;
			}
			// The row is marked downloading and, if visible, rebound before any task starts.
			info.downloadState = 1;
			setItemState(position, 1);
			// With the audio cached but the lyric missing, only the lyric is fetched.
			if (mp3File.exists() && lyricInvalid) {
				downloadLyric(formatKey(position, false), info.lyric);
				AppLog.debug("Chat","下載歌詞" );
				return;
			}
			// A missing audio file with the lyric present or not needed uses reload false.
			// Reaching the else branch means both files are missing, so reload is true.
			if (!lyricInvalid && !mp3File.exists()) {
				AppLog.debug("Chat","下載音樂" );
				downloadMusic(formatKey(position, false), info.mp3Path, info.lyric);
			} else {
				AppLog.debug("Chat","都下載" );
				downloadMusic(formatKey(position, true), info.mp3Path, info.lyric);
			}
		}
	}

	void downloadLyric(String key, String url) {
		try {
			AppLog.debug("Chat","Download Lyric" );
			// Downloads to the lyric path plus .tmp; errors while building or starting the task
			// are only printed.
			String lrcPath = buildLyricPath(url, true);
			new DownloadTask(key, url, lrcPath, new ShortAudioPreviewDownloadCallback(this, url, lrcPath)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the item into a new ShortAudioInfo with local paths, returns it under "info" with
	 * RESULT_OK, and finishes the activity.
	 */
	private void returnResult(SongSummary info, String mp3Path, String lyricPath) {
		SongSummary result = new ShortAudioInfo();
		result.copyFrom(info);
		result.mp3Path = mp3Path;
		result.lyric = lyricPath;
		Intent intent = new Intent();
		intent.putExtra("info", result);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * The cache name is the MD5 of the URL appended directly to the clips directory, with .tmp
	 * added for downloads in progress.
	 */
	String buildCachePath(String url, boolean temp) {
		return AppPaths.getMelodyClipsDir() + (temp ? MD5Coder.getMD5Code(url) + ".tmp" : MD5Coder.getMD5Code(url));
	}

	String buildLyricPath(String lyric, boolean temp) {
		String path = MusicStorage.getDefaultInstance().getChosenPath(lyric, false) + (temp ? ".tmp" : "");
		AppLog.debug("Chat", "Path : " + path + "  "+lyric);
		return path;
	}

	private void setItemState(int position, int state) {
		// Negative positions, such as -1 from a key without a comma, are ignored.
		if (position >= 0) {
			adapter.getItem(position).downloadState = state;
			refreshItem(position, listView.getRecyclerView());
			AppLog.errorf("Fodder", "setItemState,pos: %d, state: %d", position, state);
		}
	}

	void setItemStateById(String key, int state) {
		int pos = parsePosition(key);
		setItemState(pos, state);
	}

	private int parsePosition(String key) {
		// Reads the number before the first comma, so "3,true" gives 3; empty or comma-free keys
		// give -1, and a non-numeric prefix throws NumberFormatException.
		return !TextUtils.isEmpty(key) && key.indexOf(",") != -1 ? Integer.parseInt(key.split(",")[0]) : -1;
	}

	void downloadMusic(String key, String url, final String lyricUrl) {
		try {
			AppLog.debug("Chat","DownloadMusic" );
			// Audio goes to the .tmp cache path; the callback receives the URL, that temp path and
			// the lyric URL.
			String musicPath = buildCachePath(url, true);
			new DownloadTask(key, url, musicPath, new ShortAudioDownloadCallback(this, url, musicPath, lyricUrl)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void refreshItem(int position, RecyclerView recyclerView) {
		// Only visible rows are rebound; off-screen rows show the new state when next bound.
		if (DownloadStateListener.isVisible(recyclerView, position)){
			MusicFodderAdapter.FodderViewHolder vh = (MusicFodderAdapter.FodderViewHolder)DownloadStateListener.getViewHolderAt(recyclerView, position);
			vh.bind(position);
		}
	}

	private void openRightView(int position, MusicFodderAdapter.FodderViewHolder vh) {
		rightViewOpen = true;
		AppLog.error("Fodder", "openRightView pos: "+position + ":::");
		// Skips the slide if the action view already has an animation, but still sets the 250 ms
		// click block.
		if (vh.actionView.getAnimation() == null){
			DisplayMetrics dm = vh.itemView.getContext().getResources().getDisplayMetrics();
			vh.actionView.setVisibility(View.VISIBLE);
			// Places the view past the right screen edge by its own width, then animates its
			// translation back to 0 over 250 ms.
			vh.actionView.setX(dm.widthPixels + vh.actionView.getMeasuredWidth());
			vh.actionView.animate().translationX(0).setDuration(250).start();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rightViewOpen = false;
			}
		}, 250);
	}

	@Override
	public void onItemClick(View view) {
		if (adapter == null) {
			return;
		}
		// The row position comes from the view's tag, which must hold an Integer.
		int position = (int) view.getTag();
		SongSummary info = adapter.getItem(position);
		if (info != null) {
			String cachePath = buildCachePath(info.mp3Path, false);
			String lyricPath = buildLyricPath(info.lyric, false);
			returnResult(info, cachePath, lyricPath);
		}
	}
}
